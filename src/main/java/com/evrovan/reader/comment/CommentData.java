/*
 * Holds one page of comment data as parsed fields: a regular comment list, a hot comment list and
 * a CommentCount stored as page.
 */
package com.evrovan.reader.comment;

import com.evrovan.weixintopic.read.entity.CommentCount;
import com.evrovan.weixintopic.read.entity.CommentEntity;

import java.util.List;

public class CommentData {

    public List<CommentEntity> comments;

    public List<CommentEntity> hotComments;

    public CommentCount page;
}
