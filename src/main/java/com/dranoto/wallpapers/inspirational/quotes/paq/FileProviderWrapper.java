/*
 * Passes straight to the support FileProvider, which throws IllegalArgumentException for a file
 * outside the paths configured for that authority.
 */
package com.dranoto.wallpapers.inspirational.quotes.paq;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

/** Content Uris for the app's own files, served by the support library's FileProvider. */
public final class FileProviderWrapper {
  public static Uri getUriForFile(Context context, String authority, File file) {
    return FileProvider.getUriForFile(context, authority, file);
  }
}
