/*
 * Plays a remote media file by copying it into one cache file while the video view plays from that
 * growing copy. onCreate reads the file size on a background thread, then startDownload runs
 * downloadToCache on another thread. That copy writes 256 KB chunks, starts playback once more
 * than 1 MB has arrived, and reloads the view as data grows. The completion and error listeners
 * either wait for more buffer or show the buffering dialog, and once the copy ends showFallback
 * reloads the whole file. UI work is posted through handler, dialogs go through showDialogSafely,
 * and onDestroy cancels the copy and deletes the cache file.
 */
package com.dalnovan.filemanager.pop.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.dalnovan.filemanager.pop.esclasses.BaseActivity;
import com.dalnovan.filemanager.pop.esclasses.VideoMediaController;
import com.dalnovan.filemanager.ui.view.ESVideoView;
import com.dalnovan.filemanager.util.FileTypeUtils;
import com.dalnovan.filemanager.util.PathUtils;
import com.manager.fs.FileDetails;
import com.manager.fs.FileSystemException;
import com.manager.fs.FileSystemManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamingMediaPlayer extends BaseActivity {
	private File cacheFile;
	private String mediaUrl;
	private FileSystemManager fileClient = FileSystemManager.getInstance();

	private ESVideoView videoView;
	private VideoMediaController mediaController;

	// media control
	private int playbackPosition = 0;
	private boolean playbackStarted = false;
	/**
	 * Total bytes written to the cache file, compared with fileLength to decide whether the copy
	 * is complete.
	 */
	private long bytesDownloaded = 0;
	private long fileLength;
	/**
	 * Bytes added since playback last (re)started. startVideoPlayback and resumePlayback zero it,
	 * and the completion listener compares it with 256 KB.
	 */
	private long bytesBuffered = 0;
	private final Handler handler = new Handler();
	/**
	 * Each run reuses this one name under getCacheDir. The file is deleted before each copy and
	 * again in onDestroy.
	 */
	private final String cacheFileName = "downloadingMedia.dat";
	/**
	 * Set by stopDownload and by the back key; isActive reads it to end the copy loop and the
	 * buffer-wait thread.
	 */
	private boolean cancelled;
	private Thread downloadThread;

	/**
	 * Set in onPause once the activity is finishing; after that no dialogs are shown.
	 */
	private boolean finishing = false;
	private final int DIALOG_NETWORK_ERROR = 1;
	private final int DIALOG_NO_SDCARD = 2;
	private final int DIALOG_TRANSPORT_ERROR = 3;
	private final int DIALOG_NOT_SUPPORTED = 4;
	private final int DIALOG_BUFFERING = 5;
	private final int DIALOG_LOADING = 6;

	private ProgressDialog bufferingDialog = null;
	private ProgressDialog loadingDialog = null;

	private boolean errorOccurred = false;
	/**
	 * Set after the copy loop ends. It changes how errors are handled and lets resumePlayback
	 * reset the player.
	 */
	private boolean fallbackMode = false;

	@Override
	protected void onPreCreate() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	public void onCreate(Bundle icicle) {
		setDefaultKeyMode(DEFAULT_KEYS_SHORTCUT);
		super.onCreate(icicle);

		// Run fullscreen.
		getWindow().setFlags(2000, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.pop_video_player);

		// The intent must carry data; its string form is the path handed to FileSystemManager.
		mediaUrl = getIntent().getData().toString();

		mediaController = new VideoMediaController(this);
		videoView = (ESVideoView) findViewById(R.id.video);
		videoView.setMediaController(mediaController);

		mediaController.requestFocus();

		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				// A value of 0 means nothing new has arrived since the last restart, so reaching
				// the end does nothing.
				if (bytesBuffered != 0) {
					// Example: with 100 KB buffered and the copy incomplete, a thread polls every
					// 200 ms until 256 KB accrue, the copy completes or it is cancelled, then
					// resumes; with 300 KB it resumes at once.
					if (bytesBuffered < 1024 * 256 && (bytesBuffered <= 0 || !isDownloadComplete())) {
						// Buffer must have enough buffered data to play.
						if (!errorOccurred) {
							showDialogSafely(DIALOG_LOADING);
						}

						new Thread(new Runnable() {
							public void run() {
								while (isActive() && !isDownloadComplete()) {
									if (bytesBuffered >= 1024 * 256) { // If
																		// we've
																		// got a
																		// good
																		// chunk
																		// of
																		// buffer
																		// then
																		// break
																		// out
																		// of
																		// wait
																		// loop.
										break;
									}
									try {
										Thread.sleep(200);
									}
									catch (InterruptedException e) {
									}
								}

								if (isActive()) {
									resumePlayback(false);
								}
							}
						}).start();

					}
					else {
						resumePlayback(false);
					}
				}
			}
		});

		// Returning true marks the error as handled, so MediaPlayer does not go on to call the
		// completion listener.
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			public boolean onError(MediaPlayer mp, final int what, final int extra) {
				errorOccurred = true;

				handler.post(new Runnable() {
					public void run() {
						if (fallbackMode) {
							// In fallback mode only this extra value shows the not-supported
							// dialog; any other clears errorOccurred so resumePlayback can
							// proceed.
							if (extra == -15) {
								showDialogSafely(DIALOG_NOT_SUPPORTED);
							}
							else {
								errorOccurred = false;
							}
						}
						else {
							showDialogSafely(DIALOG_BUFFERING);

							// not in fallback mode: show the buffering progress
							if (bufferingDialog.getProgress() == 0) {
								bufferingDialog.setMax((int) (fileLength / 1024));
								bufferingDialog.incrementProgressBy((int) (bytesDownloaded / 1024));
							}
						}
					}
				});

				return true;
			}
		});

		// A name flagged as unsupported shows the dialog without starting any copy.
		if (FileTypeUtils.isStreamingUnsupported(PathUtils.getFileName(mediaUrl))) {
			showDialogSafely(DIALOG_NOT_SUPPORTED);
		}
		else {

			new Thread() {
				public void run() {
					FileDetails fd = null;
					long fsize = -1;
					try {
						fd = fileClient.getFileDetails(mediaUrl);
						fsize = fd.size;
					}
					catch (Exception e) {
						e.printStackTrace();
					}
					// Any failure while fetching details leaves fd null and leads to the network
					// error dialog.
					if (fd == null) {
						// file details unavailable
						handler.post(new Runnable() {
							public void run() {
								showDialogSafely(DIALOG_NETWORK_ERROR);
							}
						});
					}
					else {
						// fileLength must be set before the copy starts, because the copy loop
						// compares bytesDownloaded against it.
						fileLength = fsize;
						startDownload(mediaUrl, fsize);
					}
				}
			}.start();

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// Marks the stream cancelled so the copy and any buffer wait stop; super still handles
			// the key.
			createDiskAnalysisShortcut();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onSaveInstanceState(Bundle bundle) {
		bundle.putInt("playback_position", playbackPosition);
		super.onSaveInstanceState(bundle);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		playbackPosition = savedInstanceState.getInt("playback_position", 0);
	}

	@Override
	public void onPause() {
		super.onPause();
		// The position is kept only once playback has begun; onResume seeks back to it.
		if (playbackStarted) {
			if (videoView.isPlaying()) {
				videoView.pause();
			}
			playbackPosition = videoView.getCurrentPosition();
		}
		if (isFinishing()) {
			finishing = true;
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (playbackStarted) {
			videoView.seekTo(playbackPosition);
			videoView.start();
		}
	}

	@Override
	public void onDestroy() {
		// Cancelling first makes the copy loop end at its next condition check.
		stopDownload();

		if (cacheFile != null && cacheFile.exists()) {
			cacheFile.delete();
		}
		super.onDestroy();
	}

	private void stopDownload() {
		cancelled = true;
		if (downloadThread != null && downloadThread.isAlive()) {
			downloadThread.interrupt();
		}
	}

	/**
	 * Only sets cancelled, which ends the copy loop and any buffer wait.
	 */
	public void createDiskAnalysisShortcut() {
		cancelled = true;
		if (!isActive()) return;
	}

	/**
	 * The loading dialog is posted first; an IOException from the copy shows the transport error
	 * unless the user cancelled.
	 */
	private void startDownload(final String url, long size) {
		final Runnable r = new Runnable() {
			public void run() {
				try {
					handler.post(new Runnable() {
						public void run() {
							showDialogSafely(DIALOG_LOADING);
						}
					});
					downloadToCache(url);
				}
				catch (IOException e) {
					handler.post(new Runnable() {
						public void run() {
							if (!cancelled) {
								showDialogSafely(DIALOG_TRANSPORT_ERROR);
							}
						}
					});
				}
			}
		};
		downloadThread = new Thread(r);
		downloadThread.start();
	}

	public void downloadToCache(String strUrl) throws IOException {
		InputStream is = null;
		try {
			is = fileClient.openInputStream(strUrl);
		}
		catch (FileSystemException e) {
			e.printStackTrace();
		}

		// A missing stream shows the network error unless the activity is finishing, and no cache
		// file is created.
		if (is == null) {
			handler.post(new Runnable() {
				public void run() {
					if (StreamingMediaPlayer.this != null && (StreamingMediaPlayer.this.finishing == false)) {
						showDialogSafely(DIALOG_NETWORK_ERROR);
					}
				}
			});
			return;
		}

		// Any earlier copy is removed and an empty file is created. If that fails, the no-sdcard
		// dialog is shown and the input is closed.
		cacheFile = new File(getCacheDir(), cacheFileName);

		if (cacheFile.exists()) {
			cacheFile.delete();
		}

		try {
			File parent = cacheFile.getParentFile();
			if (!parent.exists()) {
				parent.mkdirs();
			}

			cacheFile.createNewFile();
		}
		catch (IOException e) {
			// could be an sdcard missing, prompt user with message
			// ui thread
			handler.post(new Runnable() {
				public void run() {
					showDialogSafely(DIALOG_NO_SDCARD);
				}
			});
			try {
				is.close();
			}
			catch (IOException closeError) {
			}
			return;
		}

		FileOutputStream os = new FileOutputStream(cacheFile);
		try {
		// The inner loop fills each 256 KB buffer before writing. Every write except the last at
		// end of stream is a full chunk, for example 100 KB plus further reads totalling 156 KB.
		int size = 1024 * 256;
		byte buf[] = new byte[size];
		long totalReaded = 0;
		int readed;
		do {
			readed = is.read(buf, 0, size);
			if (readed < 0) {
				// end of file
				break;
			}
			else if (readed < size) {
				int needMore = 0;
				do {
					needMore = is.read(buf, readed, size - readed);
					if (needMore < 0) {
						break;
					}
					readed += needMore;
				}
				while (readed < size);
			}
			os.write(buf, 0, readed);
			totalReaded += readed;
			bytesDownloaded = totalReaded;

			bytesBuffered += readed;

			// Playback starts after the fifth chunk: four chunks are exactly 1024 KB, which is not
			// more than 1 MB, while five are 1280 KB.
			checkBufferReady();

			updateBufferingProgress();
		}
		while (bytesDownloaded < fileLength && isActive());
		}
		finally {
			// The nested finally closes the output even if closing the input throws.
			try {
				is.close();
			}
			finally {
				os.close();
			}
		}

		// After a complete copy, the full file is reloaded in fallback mode.
		if (isActive()) {
			showFallback();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Each error dialog cannot be cancelled, and its OK button finishes the activity. The
		// buffering dialog's cancel button stops the copy and finishes, while the loading dialog
		// can be dismissed.
		switch (id) {
			case DIALOG_NETWORK_ERROR: {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setIcon(android.R.drawable.ic_dialog_alert);
				builder.setTitle(R.string.message_error);
				builder.setCancelable(false);
				builder.setMessage(R.string.streaming_network_error);
				builder.setPositiveButton(R.string.confirm_ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						StreamingMediaPlayer.this.finish();
					}
				});
				return builder.create();
			}
			case DIALOG_NO_SDCARD: {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setIcon(android.R.drawable.ic_dialog_alert);
				builder.setTitle(R.string.message_error);
				builder.setCancelable(false);
				builder.setMessage(R.string.no_sdcard);
				builder.setPositiveButton(R.string.confirm_ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						StreamingMediaPlayer.this.finish();
					}
				});
				return builder.create();
			}
			case DIALOG_TRANSPORT_ERROR: {
				return new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert)
						.setTitle(R.string.message_error).setMessage(R.string.streaming_transport_error)
						.setCancelable(false)
						.setPositiveButton(R.string.confirm_ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								StreamingMediaPlayer.this.finish();
							}
						}).create();
			}
			case DIALOG_NOT_SUPPORTED: {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setIcon(android.R.drawable.ic_dialog_alert);
				builder.setTitle(R.string.message_error);
				builder.setCancelable(false);
				builder.setMessage(R.string.streaming_not_support_error);
				builder.setPositiveButton(R.string.confirm_ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						StreamingMediaPlayer.this.finish();
					}
				});
				return builder.create();
			}
			case DIALOG_BUFFERING: {
				bufferingDialog = new ProgressDialog(this);
				bufferingDialog.setIcon(android.R.drawable.ic_dialog_alert);
				bufferingDialog.setTitle(R.string.streaming_buffering_title);
				bufferingDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				bufferingDialog.setCancelable(false);
				bufferingDialog.setMessage(this.getText(R.string.streaming_buffering_text));
				bufferingDialog.setButton2(this.getText(R.string.confirm_cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						stopDownload();
						finish();
					}
				});
				return bufferingDialog;
			}
			case DIALOG_LOADING: {
				loadingDialog = new ProgressDialog(this);
				loadingDialog.setMessage(getText(R.string.progress_loading));
				loadingDialog.setIndeterminate(true);
				loadingDialog.setCancelable(true);
				return loadingDialog;
			}
			default:
				return null;

		}
	}

	/**
	 * Returns false once cancelled and true otherwise; the videoView check does not change the
	 * result.
	 */
	private boolean isActive() {
		if (cancelled) {
			if (videoView == null) return false;
			return false;
		}

		return true;
	}

	private void checkBufferReady() {
		try {
			// Called on the copy thread after each chunk. The second branch reloads when playback
			// is within 1000 ms of the loaded duration, for example at 59.2 s of 60 s.
			if (!playbackStarted && bytesDownloaded > (1024 * 1024)) {
				startPlayback();
			}
			else if (playbackStarted && videoView.isPlaying()
					&& (videoView.getDuration() - videoView.getCurrentPosition()) <= 1000) {
				// if within 1 sec auto resume playback.
				resumePlayback(false);
			}
		}
		catch (IllegalStateException e) {
		}
		catch (NullPointerException e) {
		}
	}

	private void startPlayback() {

		// View calls run on the main thread through handler.
		Runnable videoSetupRunnable = new Runnable() {
			public void run() {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					dismissDialog(DIALOG_LOADING);
				}

				videoView.setVideoPath(cacheFile.getAbsolutePath());
				startVideoPlayback();
			}
		};
		handler.post(videoSetupRunnable);
	}

	private boolean isDownloadComplete() {
		// The copy is complete only when exactly fileLength bytes have been written.
		return bytesDownloaded == fileLength;
	}

	private void resumePlayback(final boolean startIfNotPlaying) {
		handler.post(new Runnable() {
			public void run() {
				// While an error is pending and the copy is incomplete, nothing is reloaded.
				if (errorOccurred && !isDownloadComplete()) {
					return;
				}

				if (bufferingDialog != null && bufferingDialog.isShowing()) {
					dismissDialog(DIALOG_BUFFERING);
				}

				if (loadingDialog != null && loadingDialog.isShowing()) {
					dismissDialog(DIALOG_LOADING);
				}

				boolean wasPlaying = false;
				// The current position is read before reloading so playback continues from the
				// same point in the longer file.
				int seekTo = videoView.getCurrentPosition();
				if (videoView.isPlaying()) {
					wasPlaying = true;
					videoView.pause();
				}

				// The player is reset only when a start is forced in fallback mode, which is the
				// showFallback path after an error.
				if (startIfNotPlaying && fallbackMode) {
					videoView.resetPlayer();
				}
				videoView.setVideoPath(cacheFile.getAbsolutePath());

				videoView.seekTo(seekTo);

				final boolean atEOF = (videoView.getDuration() - videoView.getCurrentPosition()) <= 0;

				// The view restarts if forced, if it was playing or if it sat at the end; the
				// buffered count then restarts from 0.
				if (startIfNotPlaying || wasPlaying || atEOF) {
					videoView.start();
					bytesBuffered = 0;
				}
			}
		});
	}

	private void updateBufferingProgress() {
		long buffSize = (bytesDownloaded);
		long total = fileLength;

		if (bufferingDialog != null && bufferingDialog.isShowing()) {
			// Progress is in KB, matching the max set in the error listener.
			int v = (int) (bytesDownloaded / 1024);
			bufferingDialog.setProgress(v);
		}
	}

	private void startVideoPlayback() {
		videoView.seekTo(0);
		videoView.start();
		bytesBuffered = 0;
		// From here on, onPause, onResume and checkBufferReady treat playback as running.
		playbackStarted = true;
	}

	private void showFallback() {
		fallbackMode = true;
		// A restart is forced only when an error had stopped playback.
		resumePlayback(this.errorOccurred);
	}

	/**
	 * Nothing is shown once finishing, and exceptions from showDialog are only logged.
	 */
	public void showDialogSafely(int DIALOG_NO_SDCARD2) {
		try {
			if (!finishing) {
				showDialog(DIALOG_NO_SDCARD2);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}

	}
}
