/*
 * Builds the nine drag handles of one crop window. Each handle gets a helper bound to the Edge
 * objects taken from the croper's EdgeHolder, so moving a handle acts on the same edges the croper
 * owns. getEdges must already return a filled holder when this constructor runs.
 */
package com.edmodo.cropper.cropwindow.handle;

import com.edmodo.cropper.cropwindow.edge.EdgeHolder;
import com.edmodo.cropper.util.EachCroper;

public class Handles {
    public Handle TOP_LEFT;
    public Handle TOP_RIGHT;
    public Handle BOTTOM_LEFT;
    public Handle BOTTOM_RIGHT;
    public Handle LEFT;
    public Handle TOP;
    public Handle RIGHT;
    public Handle BOTTOM;
    public Handle CENTER;

    /**
     * This is the croper whose edges every helper below shares.
     */
    EachCroper this_croper;

    public Handles(EachCroper this_croper) {
        this.this_croper = this_croper;

        EdgeHolder edges = this_croper.getEdges();

        // Corners
        TOP_LEFT = new Handle(new CornerHandleHelper(edges.TOP, edges.LEFT,
                                                         this_croper),
                Handle.HANDLE.TOP_LEFT);
        TOP_RIGHT = new Handle(
            new CornerHandleHelper(edges.TOP, edges.RIGHT,
                                       this_croper),
            Handle.HANDLE.TOP_RIGHT);
        BOTTOM_LEFT = new Handle(
            new CornerHandleHelper(edges.BOTTOM, edges.LEFT,
                                       this_croper),
            Handle.HANDLE.BOTTOM_LEFT);
        BOTTOM_RIGHT = new Handle(
            new CornerHandleHelper(edges.BOTTOM,
                                       edges.RIGHT, this_croper),
            Handle.HANDLE.BOTTOM_RIGHT);

        // Center (single-dimension resizing)
        LEFT = new Handle(new VerticalHandleHelper(edges.LEFT,
                                                       this_croper),
            Handle.HANDLE.LEFT);
        TOP = new Handle(new HorizontalHandleHelper(edges.TOP,
                                                        this_croper),
            Handle.HANDLE.TOP);
        RIGHT = new Handle(new VerticalHandleHelper(edges.RIGHT,
                                                        this_croper),
            Handle.HANDLE.RIGHT);
        BOTTOM = new Handle(
            new HorizontalHandleHelper(edges.BOTTOM,
                                           this_croper),
            Handle.HANDLE.BOTTOM);

        // Center (resizing both dimensions)
        CENTER = new Handle(new CenterHandleHelper(this_croper),
            Handle.HANDLE.CENTER);
    }
}
