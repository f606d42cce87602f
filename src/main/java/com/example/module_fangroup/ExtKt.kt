/*
 * Extension helpers: startActivityy builds an Intent from the given context to T and starts it on
 * the receiver; getRepo fetches a repository from ReposityManager.
 */
package com.example.module_fangroup

import android.content.Context
import android.content.Intent

import androidx.appcompat.app.AppCompatActivity

import com.hipi.vm.BaseViewModel
import com.quararen.frame.mvvm.architecture.ReposityManager

/**
 * 封装activity的startActivity,被设计为内联方法
 */
inline fun <reified T : AppCompatActivity> AppCompatActivity.startActivityy(context: Context) {
    // The context only builds the Intent; the receiver activity is the one that calls
    // startActivity.
    val intent = Intent(context, T::class.java)
    startActivity(intent)
}

//为了方便获取仓库
fun <T> BaseViewModel.getRepo(cls: Class<T>): T {
    return ReposityManager.get().getRepo(cls)
}
