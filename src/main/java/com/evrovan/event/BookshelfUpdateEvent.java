package com.evrovan.event;

/**
 * Posted when novels fetched from the server were put on the shelf; as a BookListChangedEvent it
 * makes the shelf reload its list.
 */
public class BookshelfUpdateEvent extends BookListChangedEvent {}
