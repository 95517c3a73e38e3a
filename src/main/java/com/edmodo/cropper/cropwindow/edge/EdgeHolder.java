/*
 * Creates one Edge for each side of a crop window, passing each its side constant and this holder.
 */
package com.edmodo.cropper.cropwindow.edge;

public class EdgeHolder {
    public Edge LEFT;
    public Edge TOP;
    public Edge RIGHT;
    public Edge BOTTOM;

    public EdgeHolder() {
        LEFT = new Edge(Edge.EDGE.LEFT, this);
        TOP = new Edge(Edge.EDGE.TOP, this);
        RIGHT = new Edge(Edge.EDGE.RIGHT, this);
        BOTTOM = new Edge(Edge.EDGE.BOTTOM, this);
    }
}
