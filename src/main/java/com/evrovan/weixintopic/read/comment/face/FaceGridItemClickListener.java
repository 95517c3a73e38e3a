package com.evrovan.weixintopic.read.comment.face;

/**
 * Called when a cell of the face grid is tapped. faceIndex counts over all pages.
 */
public interface FaceGridItemClickListener {

    void onGridItemClick(int pageIndex, int faceIndex, String faceName);
}
