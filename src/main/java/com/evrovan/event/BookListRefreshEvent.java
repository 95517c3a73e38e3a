package com.evrovan.event;

/** The shelf's rows should be redrawn (their data changed in place). */
public class BookListRefreshEvent {}
