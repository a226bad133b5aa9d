package com.ixlerel.dev19481.app134640;

import android.support.v4.content.FileProvider;

/** The app's FileProvider, declared in the manifest with authority &lt;package&gt;.provider. */
public class FileProviderWrapper extends FileProvider {
}
