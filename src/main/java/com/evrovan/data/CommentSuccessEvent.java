package com.evrovan.data;

/**
 * A comment with an image was sent: the comment editor closes.
 */
public class CommentSuccessEvent {}
