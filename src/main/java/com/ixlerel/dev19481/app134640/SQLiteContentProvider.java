/*
 * Abstract ContentProvider base holding a per-thread Boolean flag.
 */
package com.ixlerel.dev19481.app134640;

import android.content.ContentProvider;

public abstract class SQLiteContentProvider extends ContentProvider {
    private final ThreadLocal<Boolean> transactionFlag = new ThreadLocal<>();
}
