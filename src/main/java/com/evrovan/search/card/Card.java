package com.evrovan.search.card;

public @interface Card {
}
