package com.evrovan.reader.anim;

public class DialogAnimator {
}
