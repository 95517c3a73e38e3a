/*
 * A bare Activity whose onCreate only calls the superclass; test returns its argument and noOp
 * does nothing.
 */
package com.evrovan.weixintopic.read.smallvideo

import android.app.Activity
import android.os.Bundle

class TestActivity : Activity(){
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    fun test(value:Int) = value;

    fun noOp(){

    }
}
