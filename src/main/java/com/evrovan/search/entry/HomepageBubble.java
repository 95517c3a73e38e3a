package com.evrovan.search.entry;

public class HomepageBubble {
}
