package com.evrovan.search.card.item;

public class FrequentWordResponse {
}
