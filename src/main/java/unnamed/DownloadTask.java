/*
 * Downloads task.url into a ".tmp" file beside task.label2, resuming from the temp file's current
 * length with a Range header, and renames the temp file to label2 once every expected byte has
 * arrived. run checks the URL and target path, startDownload connects and retries itself on server
 * errors, handleResponse wraps downloadToFile, and parseContentRange tells it where to resume.
 * Outcomes are posted as message codes to a main-looper handler (-1 error, 1000 done, 1010
 * canceled, 1020 progress, 1030 retry), which updates task.status and the listener. The canceled
 * flag, set by cancel, is checked between steps and during the copy loop.
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.cloud.habit.Application;
import com.cloud.habit.R;
import com.cloud.habit.app.activity.setting.UpgradeActivity;
import com.cloud.habit.app.activity.setting.DownloadProgressCallback;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class DownloadTask implements TaskLifecycle, Cancellable {

    public static final String TAG = DownloadTask.class.getSimpleName();
    public LabeledItem task;
    public DownloadListener listener;
    /**
     * Counts connection attempts within one run; run resets it so each run gets up to three
     * attempts.
     */
    public int retryCount = 0;
    /**
     * Set by cancel and checked in run, before connecting and after every read in downloadToFile,
     * so a cancel takes effect at the next check rather than at once.
     */
    public boolean canceled = false;

    public DownloadTask(LabeledItem task, DownloadListener listener) {
        this.task = task;
        this.listener = listener;
    }

    @Override
    public int getPriority() {
        // Uses the task's poolSize as the priority, or 5 when there is no task.
        return task != null ? task.poolSize : 5;
    }

    @Override
    public void detach() {
        // Registers with the manager and the task's owner; notifyFinished removes the owner
        // attachment after a done, error or cancel message.
        if (task != null) {
            DownloadManager.getInstance().register(this);
            if (task.getOwner() != null) {
                task.getOwner().attach(this);
            }
        }
    }

    @Override
    public boolean shouldRun() {
        // Returns false only once cancel has run.
        if (canceled) {
            return false;
        }
        LabeledItem dialog = task;
        return true;
    }

    @Override
    public void onIdle() {

    }

    @Override
    public void run() {
        try {
            // An empty URL or save path is reported through the -1 message, with the reason stored
            // as the task title.
            if (TextUtils.isEmpty(task.url)) {
                task.setTitle("base url is empty");
                handler.sendEmptyMessage(-1);
                return;
            }
            if (TextUtils.isEmpty(task.label2)) {
                task.setTitle("saved file path is empty");
                handler.sendEmptyMessage(-1);
                return;
            }
            if (canceled) {
                handler.sendEmptyMessage(1010);
                return;
            }
            long time = System.currentTimeMillis();
            // The reset is needed because startDownload increments the count on every attempt,
            // including its recursive retries.
            retryCount = 0;
            startDownload();
            DownloadLogger.log(TAG, "execute task finish time is: " + (System.currentTimeMillis() - time) + "ms");
        } catch (OutOfMemoryError error) {
            DownloadLogger.logError(TAG, error);
        }
    }

    public final void startDownload() {
        DownloadListener listener = this.listener;
        String status = "";

        // The post-increment allows three attempts: counts 0, 1 and 2 proceed, and a retry from
        // the third attempt sees 3 and reports the run-out message.
        if (retryCount++ < 3) {
            HttpURLConnection connection = null;
            boolean isSucess = false;
            try {
                String url = task.url;
                if (url != null && !"".equals(url)) {
                    DownloadLogger.log(TAG, "create connection baseUrl:" + url);
                    if (NetworkUtils.isNetworkAvailable(Application.instance)) {
                        connection = openConnection();
                        int respCode = 0;
                        // A connect that throws leaves respCode at 0, which falls into the
                        // non-retry branch below.
                        try {
                            if (canceled) {
                                handler.sendEmptyMessage(1010);
                                return;
                            } else {
                                connection.connect();
                                respCode = connection.getResponseCode();
                            }
                        } catch (SocketTimeoutException e) {
                            status = "SocketTimeoutException : " + e.getMessage();
                        } catch (UnknownHostException e) {
                            status = "UnknownHostException : " + e.getMessage();
                        } catch (Exception e) {
                            status = "Exception : " + e.getMessage();
                        }

                        DownloadLogger.log(TAG, "response code=" + respCode);
                        // 200 is a full body and 206 a partial one answering the Range request;
                        // both go to handleResponse.
                        if (respCode == 200 || respCode == 206) {
                            handleResponse(connection);
                            isSucess = true;
                        } else {
                            // retryable tasks try again on an invalid response code or a 500-505 server error
                            if (task.retryable && (respCode < 0 || (respCode >= 500 && respCode <= 505))) {
                                DownloadLogger.w(TAG, "retry connect, prev response code:" + respCode);
                                disconnectQuietly(connection);
                                // After a 500 ms pause the next attempt runs as a recursive call
                                // on this same thread.
                                Thread.sleep(500);
                                startDownload();
                            } else {
                                status = "No Exception, response code:" + respCode;
                            }
                        }
                    } else {
                        status = "network not available";
                    }
                } else {
                    status = "connection url is empty";
                }
            } catch (Exception e) {
                status = e.getMessage();
            } finally {
                // Runs on every path; a successful attempt returns here so the error report below
                // is skipped.
                disconnectQuietly(connection);
                if (isSucess) {
                    return;
                }
            }
        } else {
            status = "connection has runout max retry time";
        }

        // Frames that handed off to a recursive retry arrive here with an empty status and post
        // nothing.
        if (!TextUtils.isEmpty(status)) {
            task.setTitle(status);
            handler.sendEmptyMessage(-1);
            DownloadLogger.w(TAG, status);
        }
    }
		/**
		 * Disconnect errors are logged and swallowed so a failed disconnect does not replace the
		 * download result.
		 */
		public final void disconnectQuietly(HttpURLConnection connection) {
			if (connection != null) {
				try {
					connection.disconnect();
				} catch (Exception e) {
					DownloadLogger.logError(TAG, e);
				}
			}
		}
    /**
     * start is the byte offset the server resumed from; end holds the total length after the '/'
     * in Content-Range, not the last byte index.
     */
    public class ContentRange {
        public int start;
        public int end;
    }
	/**
	 * A cancel during the copy posts 1010 and skips onFinish; otherwise onFinish runs, then 1000
	 * is posted for an empty error message or -1 with the message as the task title.
	 */
	public final void handleResponse(HttpURLConnection connection) {
		String errMsg = "";
		try {
			if (listener != null) {
				listener.onStart();
			}
			errMsg = downloadToFile(connection);
			if (canceled) {
				task.setTitle(errMsg);
				handler.sendEmptyMessage(1010);
				return;
			}
		} catch (Exception e) {
			errMsg = e.getMessage();
		}
		if (listener != null) {
			listener.onFinish();
		}
		if (!TextUtils.isEmpty(errMsg)){
			task.setTitle(errMsg);
			handler.sendEmptyMessage(-1);
			DownloadLogger.w(TAG, errMsg);
		}else{
			handler.sendEmptyMessage(1000);
		}
	}
    /**
     * Returns an empty string on success, otherwise an error message; exceptions inside are logged
     * and turned into that message.
     */
    public final String downloadToFile(HttpURLConnection connection) throws Exception {
        InputStream in = null;
        RandomAccessFile out = null;
        byte[] buffer = new byte[8192];
        String errMsg = "";
        int start = 0;
        int fileSize = 0;
		try {

            // a partial response continues the download at the offset given by Content-Range
            ContentRange range = parseContentRange(connection);
            // Example: after 1000 bytes were saved, "bytes 1000-4999/5000" gives start 1000 and
            // end 5000, so fileSize is 4000 and total is 5000. A start of 0 falls back to
            // Content-Length.
            if (range != null && range.start > 0 && range.end > 0) {
                int length = range.end - range.start;
                start = range.start;
                fileSize = length;
            } else {
                fileSize = connection.getContentLength();
            }
            // An unknown length (-1) or an empty body is treated as an error before any file is
            // created.
            if (fileSize <= 0) {
                errMsg = "connection getContentLength <= 0";
                return errMsg;
            }

            File tempFile = new File(task.label2 + ".tmp");
            if (!tempFile.exists()) {
                try {
                    // When label2 contains no separator, lastIndexOf gives -1 and substring
                    // throws, which the catch below absorbs.
                    String dir = task.label2.substring(0, task.label2.lastIndexOf(File.separator));
                    File fileDir = new File(dir);
                    if (!fileDir.exists()) {
                        fileDir.mkdirs();
                    }
                } catch (Exception e) {
                    // creating the parent directory is best effort
                }
                tempFile.createNewFile();
            }
            int total = start + fileSize;
            publishProgress(start, total);
			// Mode "rwd" writes file content to storage synchronously, and seeking to start keeps
			// the bytes saved by earlier runs.
			out = new RandomAccessFile(tempFile, "rwd");

			out.seek(start);
            in = connection.getInputStream();
            int readSize = 0;
            int received = 0;
            int count = 0;
            while ((readSize = in.read(buffer)) != -1) {
                received += readSize;
                out.write(buffer, 0, readSize);
                // Progress goes out on the 1st, 6th, 11th read and so on to limit handler traffic;
                // a final update follows the loop.
                if (count++ % 5 == 0) {
                    publishProgress(start + received, total);
                }
                // Stops once the expected byte count is reached, even if the server keeps sending.
                if (canceled || received >= fileSize) {
                    connection.disconnect();
                    break;
                }
            }
            publishProgress(start + received, total);
            // Only a complete copy replaces label2, deleting any existing file there first; a
            // short copy leaves the .tmp file so a later run can request the rest from its length.
            if (received >= fileSize) {
                File newfile = new File(task.label2);
                if (newfile.exists()) {
                    newfile.delete();
                }
                tempFile.renameTo(newfile);
            } else {
                if (canceled) {
                    errMsg = "user canceled download";
                } else {
                    errMsg = "connection recv size < total size";
                }
            }
        } catch (Exception e) {
            DownloadLogger.logError(TAG, e);
            errMsg = e.getMessage();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return errMsg;
    }

    public final HttpURLConnection openConnection() {
        HttpURLConnection connection = null;
        try {
            NetworkUtils.prepare();
            // The temp file's current length becomes the Range start, so a partly written file
            // resumes where it stopped.
            long size = FileUtils.getFileSize(task.label2 + ".tmp");
            connection = NetworkUtils.openConnection(task.url, false);
            connection.setConnectTimeout(25 * 1000);
            connection.setReadTimeout(30 * 1000);
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            connection.setRequestProperty("Range", "bytes=" + size + "-");
            connection.setRequestMethod("GET");
            if (listener != null) {
                listener.onConnect();
            }
        } catch (Exception e) {
            DownloadLogger.logError(TAG, e);
        }
        // Returns null when setup throws; the caller's connect call then fails inside its own
        // catch.
        return connection;
    }

    public final ContentRange parseContentRange(HttpURLConnection connection) {
        // HttpURLConnection gives a null key with a non-null value for the status line; a null key
        // with a null value marks the end of the headers.
        for (int i = 0; ; i++) {
            String mine = connection.getHeaderFieldKey(i);
            if (mine == null) {
                if (connection.getHeaderField(i) == null) {
                    break;
                }
                continue;
            }
            // Header names match case-insensitively; only the first Content-Range header is
            // examined, and a malformed one yields null.
            if ("content-range".equals(mine.toLowerCase())) {
                String range = connection.getHeaderField(mine);
                if (6 <= range.length()) {
                    try {
                        // skip the "bytes " unit prefix
                        String value = range.substring(6, range.length());
                        String[] rangeAry = value.split("-");
                        if (rangeAry != null && rangeAry.length == 2) {
                            ContentRange contentRange = new ContentRange();
                            contentRange.start = Integer.parseInt(rangeAry[0].trim());
                            // Takes the total after '/', so "bytes 1000-4999/5000" gives end 5000;
                            // a number outside int range fails parseInt and returns null.
                            contentRange.end = Integer.parseInt(rangeAry[1].split("/")[1].trim());
                            return contentRange;
                        }
                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();
                        return null;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return null;
                    }
                }
                break;
            }
        }
        return null;
    }

    /**
     * Delivers status changes on the main thread, so the dialogs and activity calls made here can
     * touch the UI.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    task.status = msg.what;
					if(listener != null){
						// Requires the listener to be a DownloadProgressCallback; success launches
						// the installer, finishes the activity and ends the process.
						DownloadProgressCallback l = (DownloadProgressCallback) listener;
						UpgradeActivity.startInstall(l.upgradeActivity);
						l.upgradeActivity.finish();
						System.exit(0);
					}
                    break;

                case -1: {
                    // Records -2 instead of -1 when the network is down, then offers retry or
                    // cancel in an error dialog.
                    task.status = NetworkUtils.isNetworkAvailable(Application.instance) ? msg.what : -2;
                    if (listener != null) {
                        LabeledItem item = task;
                        DownloadProgressCallback l = (DownloadProgressCallback) listener;
                        Activity act = l.upgradeActivity;
                        BitmapUtils.showErrorDialog(act, act.getString(R.string.upgrade_download_error),
                                new RetryClickListener(l),
                                new CancelClickListener(l));
                    }
                }
                break;

                case 1010: {
                    task.status = msg.what;
                    if (listener != null) {
                        listener.onCancel();
                    }
                }
                break;

                case 1020: {
                    task.status = msg.what;
                    // arg1 carries the bytes written, including the resume offset, and arg2 the
                    // expected total, as sent by publishProgress.
                    task.timeEnd = msg.arg1;
                    task.timeStart = msg.arg2;
                    if (listener != null) {
                        listener.onProgress(task);
                    }
                }
                // Progress and retry return before notifyFinished, so only done, error and cancel
                // detach the task from its owner.
                return;

                case 1030: {
                    task.status = msg.what;
                    if (listener != null) {
                        listener.onRetry();
                    }
                }
                return;

                default:
                    return;
            }
            notifyFinished();
        }
    };

    /**
     * Despite the parameter names, callers pass bytes done first and the total second.
     */
    public final void publishProgress(int timeEnd, int timeStart) {
        Message msg = Message.obtain();
        msg.what = 1020;
        msg.arg1 = timeEnd;
        msg.arg2 = timeStart;
        handler.sendMessage(msg);
    }
    @Override
    public void cancel() {
        // Only flags the task and removes it from the manager; the download thread stops at its
        // next check of canceled.
        canceled = true;
        DownloadManager manager = DownloadManager.getInstance();
        manager.tasks.remove(this);
        manager.refresh();
        DownloadLogger.log(TAG, "cancel task url : " + task.url);
    }

    public void notifyFinished() {
        if (task.getOwner() != null) {
            task.getOwner().detach(this);
        }
    }
}
