/*
 * Subclasses DownloaderActivity without adding or overriding anything, giving it a separate class
 * name.
 */
package com.dalnovan.filemanager.pop.app;

public class BrowserDownloaderActivity extends DownloaderActivity {}
