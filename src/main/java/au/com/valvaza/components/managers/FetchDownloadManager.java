/*
 * Queues item downloads and runs them one at a time as AsyncTasks. Each download is written to a
 * ".tmp" file, a partial file is resumed with an HTTP Range request, and a finished file is
 * renamed to ".mpeg". The singleton manager holds the ordered task list. addDownload posts to a
 * Handler to create and enqueue a task, and starts it only when it is the sole entry. Each task's
 * onPostExecute calls downloadFinished, which drops that task and starts the next pending head.
 * State and progress are broadcast to registered listeners, and each task keeps its own status-bar
 * notification in step.
 */
package au.com.valvaza.components.managers;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.widget.RemoteViews;

import au.com.valvaza.FetchTvAppBase;
import au.com.valvaza.R;
import au.com.valvaza.common.GeneralFunctionality;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class FetchDownloadManager
{
	// listeners collection

	private ListenersCollection<IFetchDownloadManagerListener> listenerList = null;

	/**
	 * Created in the constructor, so it is bound to the looper of whichever thread first calls
	 * getInstance; addDownload posts its queue changes to it.
	 */
	private Handler handler = null;
	private Context context = null;

	private FetchDownloadManager()
	{
		handler = new Handler();
		context = FetchTvAppBase.getInstance().getContext();
		listenerList = new ListenersCollection<IFetchDownloadManagerListener>();
		fetchItemDownloadList = new ArrayList<FetchItemDownload>();
	}

	public void addListener( IFetchDownloadManagerListener newListener )
	{
		listenerList.addListener( newListener );
	}

	public void removeListener( IFetchDownloadManagerListener listenerToRemove )
	{
		listenerList.removeListener( listenerToRemove );
	}

	private static FetchDownloadManager instance = null;

	/**
	 * The first call builds the manager, which takes its context from FetchTvAppBase at that
	 * moment.
	 */
	public static FetchDownloadManager getInstance()
	{
		if( instance == null )
		{
			instance = new FetchDownloadManager();
		}
		return instance;
	}

	/**
	 * Ordered queue where index 0 is the running task or the next to run; entries leave it when
	 * they finish or are cancelled.
	 */
	private ArrayList<FetchItemDownload> fetchItemDownloadList;
	/**
	 * Scratch reference overwritten by every lookup loop and by addDownload, so it means nothing
	 * between calls.
	 */
	private FetchItemDownload fetchItemDownload;

	private boolean itemDownloadRunning = false;

	/**
	 * Returns the state of the first task with this id, or NONE when no task matches; finished
	 * items are removed, so they also report NONE.
	 */
	public ItemDownloadState getDownloadItemStatus( long itemId )
	{
		ItemDownloadState returnValue = ItemDownloadState.NONE;
		for( int index = 0; index < fetchItemDownloadList.size(); index++ )
		{
			fetchItemDownload = fetchItemDownloadList.get( index );
			if( fetchItemDownload.getItemId() == itemId )
			{
				returnValue = fetchItemDownload.getItemStatus();
				break;
			}
		}
		return returnValue;
	}

	/**
	 * One download per instance; an AsyncTask can execute only once, so a retry needs a new task.
	 */
	private class FetchItemDownload extends AsyncTask<String, String, String>
	{
		private long itemId;
		private NotificationManager notificationManager;
		private Notification notification;
		private RemoteViews notificationView;
		private int tagId;
		/**
		 * Starts at 0 so the first chunk read publishes progress at once.
		 */
		private long lastTimeStamp = 0;
		private File filePath;
		private File outputFile;
		private FileOutputStream fileOutputStream;
		private String itemUrl;
		private String fileName;
		private InputStream inputStream;
		private ItemDownloadState downloadItemState = ItemDownloadState.NONE;
		private int downloadProgress = 0;
		/**
		 * Begins as the caller's size estimate and drops by each chunk written, giving the bytes
		 * still to fetch for getPendingFileSizeTotal.
		 */
		private long fileSize = 0;
		private String itemTitle;
		private String downloadingLabel;
		private FetchDownloadManager downloadManager;
		private ItemDownloadType type;
		public long getItemId()
		{
			return itemId;
		}

		public long getFileSize()
		{
			// Clamped because fileSize goes negative when more bytes arrive than the estimate
			// given to addDownload.
			return fileSize > 0 ? fileSize : 0;
		}

		public ItemDownloadState getItemStatus()
		{
			return downloadItemState;
		}

		public void cancelDownload()
		{
			// Only sets the flag: a pending task returns at the start of doInBackground, and a
			// running one stops at its next read.
			downloadItemState = ItemDownloadState.CANCELLED;
		}

		public void downloadNotification()
		{
			// On any failure the notification fields are nulled, so the later callbacks skip
			// notification updates through their null checks.
			try
			{
				notificationView = new RemoteViews( context.getPackageName(), R.layout.download_notification );
				notificationManager = (android.app.NotificationManager)context.getSystemService( Context.NOTIFICATION_SERVICE );
				notification = new Notification( R.drawable.icon, downloadingLabel, System.currentTimeMillis() );
				notification.contentView = notificationView;
				notification.flags |= Notification.FLAG_AUTO_CANCEL;
				notification.contentIntent = PendingIntent.getService( FetchTvAppBase.getInstance().getContext(), 0, new Intent(), 0 );
				notificationView.setTextViewText( R.id.titleTextView, itemTitle );
				notificationView.setViewVisibility( R.id.downloadLinearLayout, View.GONE );
				notificationView.setTextViewText( R.id.descTextView, context.getString( R.string.download_queued_label ) );
				notificationManager.notify( tagId, notification );
			} catch( Exception e )
			{
				notificationManager = null;
				notificationView = null;
				notification = null;
				e.printStackTrace();
			}
		}

		private FetchItemDownload( FetchDownloadManager downloadManager, ItemDownloadType type, long itemId, String itemTitle, File filePath, String fileName, String itemUrl, long fileSize )
		{
			this.downloadManager = downloadManager;
			this.type = type;
			this.itemId = itemId;
			this.itemTitle = itemTitle;
			this.filePath = filePath;
			this.fileName = fileName;
			this.itemUrl = itemUrl;
			this.fileSize = fileSize;
			// Notification id derived from the item id, so each notify for this item replaces the
			// same notification.
			tagId = GeneralFunctionality.getInstance().getInt( itemId );
			downloadingLabel = context.getString( R.string.downloading_label );
			// Listeners hear QUEUED as soon as the task is built, even before it is added to the
			// list.
			setDownloadItemState( ItemDownloadState.QUEUED );
			downloadNotification();
		}

		private void setDownloadItemState( ItemDownloadState downloadItemState )
		{
			this.downloadItemState = downloadItemState;
			// Every state set through here is broadcast; direct field assignments inside
			// doInBackground are not, so finished rebroadcasts the final value.
			updateDownloadItemState( itemId, this.downloadItemState );
			if( type == ItemDownloadType.RECORDING )
			{
				FetchTvAppBase.getInstance().getRecordingsManager().updateRecordingDownloadState( itemId, downloadItemState );
			}
		}

		@Override
		protected String doInBackground( String... f_url )
		{
			// Covers a task cancelled while still pending.
			if( downloadItemState == ItemDownloadState.CANCELLED )
			{
				return null;
			}
			setDownloadItemState( ItemDownloadState.DOWNLOADING );
			int count;
			try
			{
				long downloadProgressTotal = 0;
				if( !filePath.exists() )
				{
					if( !filePath.mkdirs() )
					{
						return null;
					}
				}
				outputFile = new File( filePath, fileName + ".tmp" );
				URL url = new URL( itemUrl );
				URLConnection connection = url.openConnection();
				if( outputFile.exists() )
				{
					// resume a partial download from where it stopped
					downloadProgressTotal = outputFile.length();
					// Example: an estimate of 1000 with 400 bytes already on disk leaves fileSize
					// 600 and sends "bytes=400-".
					fileSize -= downloadProgressTotal;
					connection.setRequestProperty( "Range", "bytes=" + downloadProgressTotal + "-" );
					fileOutputStream = new FileOutputStream( outputFile, true );
				} else
				{
					fileOutputStream = new FileOutputStream( outputFile );
				}
				connection.connect();
				// A server that ignores Range answers with the whole body instead of 206, so the
				// file is truncated and the counters restored.
				if( downloadProgressTotal > 0 && connection instanceof HttpURLConnection && ( (HttpURLConnection)connection ).getResponseCode() != HttpURLConnection.HTTP_PARTIAL )
				{
					// the server sent the whole content, so the file is written again from the start
					fileOutputStream.close();
					fileOutputStream = new FileOutputStream( outputFile );
					fileSize += downloadProgressTotal;
					downloadProgressTotal = 0;
				}
				// For a resumed download this is only the remaining length. A missing header makes
				// parseLong throw NumberFormatException, an IllegalArgumentException, which ends
				// as DOWNLOAD_INVALID.
				long downloadFileSize = Long.parseLong( connection.getHeaderField( "Content-Length" ) );
				if( downloadFileSize > 0 )
				{
					// Example: 400 bytes on disk and a length of 600 give 1000; after 300 more
					// bytes the published value is (300+400)*100/1000 = 70.
					long lengthOfFile = downloadFileSize + downloadProgressTotal;
					inputStream = connection.getInputStream();
					byte data[] = new byte[1024];
					downloadFileSize = 0;
					// Also exits once the state leaves DOWNLOADING, which is how cancelDownload
					// stops a running transfer.
					while( ( count = inputStream.read( data ) ) != -1 && downloadItemState == ItemDownloadState.DOWNLOADING )
					{
						downloadFileSize += count;
						fileOutputStream.write( data, 0, count );
						fileSize -= count;
						// Throttles progress to at most one update per 500 ms.
						if( System.currentTimeMillis() - lastTimeStamp > 500 )
						{
							lastTimeStamp = System.currentTimeMillis();
							publishProgress( "" + (int)( ( downloadFileSize + downloadProgressTotal ) * 100 / lengthOfFile ) );
						}
					}
				} else
				{
					downloadItemState = ItemDownloadState.DOWNLOAD_INVALID;
				}
			} catch( IllegalArgumentException ex )
			{
				ex.printStackTrace();
				downloadItemState = ItemDownloadState.DOWNLOAD_INVALID;
			} catch( IllegalStateException ex )
			{
				ex.printStackTrace();
				downloadItemState = ItemDownloadState.DOWNLOAD_INVALID;
			} catch( SocketException ex )
			{
				ex.printStackTrace();
				downloadItemState = ItemDownloadState.DOWNLOAD_ERROR;
			} catch( FileNotFoundException ex )
			{
				ex.printStackTrace();
				downloadItemState = ItemDownloadState.DOWNLOAD_INVALID;
			} catch( IOException e )
			{
				e.printStackTrace();
				downloadItemState = ItemDownloadState.DOWNLOAD_ERROR;
			} finally
			{
				try
				{
					if( fileOutputStream != null )
					{
						fileOutputStream.flush();
						fileOutputStream.close();
					}
				} catch( IOException e )
				{
					e.printStackTrace();
				}
				try
				{
					if( inputStream != null )
					{
						inputStream.close();
					}
				} catch( IOException e )
				{
					e.printStackTrace();
				}
			}
			// Cancelled or invalid downloads lose their temp file, so the next attempt starts
			// fresh. DOWNLOAD_ERROR keeps it for a Range resume, and any other end state counts as
			// complete.
			if( downloadItemState == ItemDownloadState.CANCELLED || downloadItemState == ItemDownloadState.DOWNLOAD_INVALID )
			{
				try
				{
					if( outputFile != null )
					{
						outputFile.delete();
					}
				} catch( Exception ex )
				{
					ex.printStackTrace();
				}
			} else if( downloadItemState != ItemDownloadState.DOWNLOAD_ERROR )
			{
				try
				{
					outputFile.renameTo( new File( filePath, fileName + ".mpeg" ) );
				} catch( Exception ex )
				{
					ex.printStackTrace();
				}
				downloadItemState = ItemDownloadState.DOWNLOADED;
			}
			return null;
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			if( notificationManager != null )
			{
				notificationView.setViewVisibility( R.id.descTextView, View.GONE );
				notificationView.setViewVisibility( R.id.downloadLinearLayout, View.VISIBLE );
				notificationManager.notify( tagId, notification );
			}
		}

		@Override
		public void onProgressUpdate( String... progress )
		{
			// The worker sends the percentage as a string; it is parsed back here on the UI
			// thread, broadcast, then shown.
			downloadProgress = Integer.parseInt( progress[ 0 ] );
			setDownloadProgress( itemId, downloadProgress );
			if( notificationManager != null )
			{
				notificationView.setTextViewText( R.id.downloadTextView, downloadProgress + "%" );
				notificationView.setProgressBar( R.id.downloadProgressBar, 100, downloadProgress, false );
				notificationManager.notify( tagId, notification );
			}
			super.onProgressUpdate( progress );
		}

		private String notificationText;

		@Override
		protected void onPostExecute( String file_url )
		{
			finished( true );
			super.onPostExecute( file_url );
		}

		private void finished( boolean taskRunning )
		{
			// Called with true from onPostExecute and with false by removeDownloadItem for a task
			// not yet running. False skips the manager callback because no worker will finish.
			boolean itemCancelled = false;
			setDownloadItemState( downloadItemState );
			if( downloadItemState == ItemDownloadState.DOWNLOADED )
			{
				notificationText = context.getString( R.string.item_downloaded_title );
			} else if( downloadItemState == ItemDownloadState.CANCELLED )
			{
				notificationText = context.getString( R.string.download_cancelled_title );
				itemCancelled = true;
			} else
			{
				// Covers DOWNLOAD_ERROR, DOWNLOAD_INVALID and any other state left at the end.
				notificationText = context.getString( R.string.download_error_label );
			}
			if( taskRunning )
			{
				downloadManager.downloadFinished( itemId, itemCancelled );
			}
			if( notificationManager != null )
			{
				notificationView.setViewVisibility( R.id.downloadLinearLayout, View.GONE );
				notificationView.setViewVisibility( R.id.descTextView, View.VISIBLE );
				notificationView.setTextViewText( R.id.descTextView, notificationText );
				notificationManager.notify( tagId, notification );
			}
		}
	}

	public void addDownload( final ItemDownloadType type, final long itemId, final String itemTitle, final File filePath, final String fileName, final String itemUrl, final long fileSize )
	{
		// Ids already queued are ignored, but the check runs before the posted block, so two quick
		// calls with one id can both pass it.
		if( !isInQueue( itemId ) )
		{
			handler.post( new Runnable()
			{
				@Override
				public void run()
				{
					fetchItemDownload = new FetchItemDownload( getInstance(), type, itemId, itemTitle, filePath, fileName, itemUrl, fileSize );
					fetchItemDownloadList.add( fetchItemDownload );
					// Only a lone entry starts here; later entries wait until downloadFinished
					// starts them.
					if( fetchItemDownloadList.size() == 1 )
					{
						fetchItemDownloadList.get( 0 ).execute();
					} else
					{
						updateDownloadItemState( itemId, ItemDownloadState.QUEUED );
					}
				}
			} );
		}
	}

	/**
	 * Removes the first task with this id. When cancelling a running task, its onPostExecute later
	 * reports the cancel; a waiting task is finished immediately without calling back the manager.
	 */
	public void removeDownloadItem( long itemId, boolean cancelDownload )
	{
		for( int index = 0; index < fetchItemDownloadList.size(); index++ )
		{
			fetchItemDownload = fetchItemDownloadList.get( index );
			if( fetchItemDownload.getItemId() == itemId )
			{
				if( cancelDownload )
				{
					// Recorded before cancelDownload changes the state, since that call overwrites
					// the value this test reads.
					itemDownloadRunning = ( fetchItemDownload.downloadItemState == ItemDownloadState.DOWNLOADING );
					fetchItemDownload.cancelDownload();
					if( !itemDownloadRunning )
					{
						fetchItemDownload.finished( itemDownloadRunning );
					}
				}
				// The entry is removed here even when cancelling, which is why downloadFinished
				// skips removal for cancelled tasks.
				fetchItemDownloadList.remove( index );
				break;
			}
		}
	}

	/**
	 * Completed tasks are removed here; cancelled ones were already removed by removeDownloadItem.
	 */
	public void downloadFinished( long itemId, boolean cancelled )
	{
		if( !cancelled )
		{
			removeDownloadItem( itemId, false );
		}
		// The PENDING check keeps a head that is already running or finished from being executed a
		// second time, which AsyncTask rejects.
		if( fetchItemDownloadList.size() > 0 && fetchItemDownloadList.get( 0 ).getStatus() == AsyncTask.Status.PENDING )
		{
			fetchItemDownloadList.get( 0 ).execute();
		}
	}

	/**
	 * Sums the remaining estimated bytes of every queued task, including the one running.
	 */
	public long getPendingFileSizeTotal()
	{
		long totalPendingFileSize = 0;
		for( int i = 0; i < fetchItemDownloadList.size(); i++ )
		{
			totalPendingFileSize += fetchItemDownloadList.get( i ).getFileSize();
		}
		return totalPendingFileSize;
	}

	public boolean isInQueue( long id )
	{
		boolean returnValue = false;
		for( int i = 0; i < fetchItemDownloadList.size(); i++ )
		{
			if( fetchItemDownloadList.get( i ).itemId == id )
			{
				returnValue = true;
				break;
			}
		}
		return returnValue;
	}

	public enum ItemDownloadType
	{
		RECORDING;
	}

	public void updateDownloadItemState( final long itemId, final ItemDownloadState downloadState )
	{
		// Each listener is called with the item id and its new state.
		listenerList.notifyAll( new ListenersCollection.INotificable<IFetchDownloadManagerListener>()
		{
			@Override
			public void notifyListener( IFetchDownloadManagerListener listener )
			{
				listener.setDownloadItemState( itemId, downloadState );
			}
		} );
	}

	public void setDownloadProgress( final long itemId, final int progress )
	{
		// Each listener gets the percentage from 0 to 100 that the running task published.
		listenerList.notifyAll( new ListenersCollection.INotificable<IFetchDownloadManagerListener>()
		{
			@Override
			public void notifyListener( IFetchDownloadManagerListener listener )
			{
				listener.updateDownloadProgress( itemId, progress );
			}
		} );
	}

	public enum ItemDownloadState
	{
		/**
		 * Each state carries a fixed numeric code, exposed by getNumericType.
		 */
		NONE( 0 ), QUEUED( 1 ), DOWNLOADING( 2 ), DOWNLOADED( 3 ), CANCELLED( 4 ), DOWNLOAD_ERROR( 5 ), DOWNLOAD_INVALID( 6 );

		private int type = 0;

		private ItemDownloadState( int type )
		{
			this.type = type;
		}

		public int getNumericType()
		{
			return type;
		}
	}
}
