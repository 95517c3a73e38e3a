package com.evrovan.search.suggestion.recommend.bean;

public class Novels {
}
