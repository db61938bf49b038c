package com.jalvonix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.jalvonix.emojicon.EmojiconTextView;
import com.jalvonix.library.ConnectionDetector;
import com.jalvonix.library.Const;
import com.jalvonix.library.CustomTextView;
import com.jalvonix.library.DatabaseHandler;
import com.jalvonix.library.Helper;
import com.jalvonix.library.Pref;
import com.jalvonix.library.UserFunctions;
import com.jalvonix.library.Utils;
import com.jalvonix.model.CommentModel;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.squareup.picasso.Picasso;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import org.json.JSONObject;

/**
 * Shows a feed item's comments and lets the user like or unlike each one. Avatar clicks open the
 * poster's profile.
 */
public class FeedDetailActivity extends Activity {
	private static final String tag = FeedDetailActivity.class.getName();
	CommentAdapter adapter;
	DatabaseHandler mDatabaseObject;
	 Typeface typeFaceRegular;
	ConnectionDetector mConnectionDetector;
	 Typeface typeFaceMedium; 

	private TextDrawable.IBuilder mDrawableBuilder;

	LikeUserCommentTask mLikeUserCommentTask;
	 Tracker mTracker;
	ListView myListViewComment;
	ArrayList<CommentModel> myCommentList = new ArrayList<>();
	String userId = "";
	int imageSize = 0;

	String userUsername = "";

	public class CommentAdapter extends BaseAdapter {

		ArrayList<CommentModel> data = new ArrayList<CommentModel>();
		String prefixString = "";

		LayoutInflater mInflater;
		Context mContext;
		boolean commentLikeButtonAnimated = false;

		/**
		 * The adapter keeps the given list itself, not a copy. Changes made to that list appear
		 * after notifyDataSetChanged.
		 */
		public CommentAdapter(Activity context, ArrayList<CommentModel> list) {
			this.mInflater = context.getLayoutInflater();
			this.mContext = context;
			this.data = list;
		}

		/**
		 * This swaps the list reference only. Call notifyDataSetChanged afterwards to redraw.
		 */
		public void setData(ArrayList<CommentModel> list) {
			this.data = list;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public CommentModel getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void setProgressabarStatus(String url) {
			try {
				this.notifyDataSetChanged();
			} catch (Exception e) {

			}
		}

		private class ViewHolder {
			TextView txtLikeCounter;
			CustomTextView tvCommentUserName;
			EmojiconTextView tvCommentText;
			RelativeTimeTextView tvCommentTime;
			CircularImageView imgUserImage;
			RelativeLayout rrRowView;
			// Marks comments written by the current user
			View meCommentView;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			ViewHolder holder;
			// Views and typefaces are looked up once per inflated row. Recycled rows reuse the
			// holder stored in the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.row_comment, null);
				holder.rrRowView = (RelativeLayout) convertView
						.findViewById(R.id.rr_row);

				holder.imgUserImage = (CircularImageView) convertView
						.findViewById(R.id.img_user_profile);

				holder.tvCommentUserName = (CustomTextView) convertView
						.findViewById(R.id.txt_comment_username);
				holder.tvCommentUserName.setTypeface(typeFaceMedium);

				holder.tvCommentText = (EmojiconTextView) convertView
						.findViewById(R.id.txt_comment_text);
				holder.tvCommentText.setTypeface(typeFaceRegular);

				holder.tvCommentTime = (RelativeTimeTextView) convertView
						.findViewById(R.id.txt_comment_time);
				holder.tvCommentTime.setTypeface(typeFaceRegular);
				holder.txtLikeCounter = (TextView) convertView
						.findViewById(R.id.txt_like_counter);
				holder.txtLikeCounter.setTypeface(typeFaceRegular);

				holder.meCommentView = convertView.findViewById(R.id.comment_me_view);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			try {
				final CommentModel commentModel = data.get(position);
				// The row's tag holds the comment's local row id.
				holder.rrRowView.setTag(commentModel.getId());
				String myString = "";
				// Comment text is stored URL-encoded, so a '+' decodes to a space. UTF-8 is always
				// supported, and if decoding failed the row would show empty text.
				try {
					myString = URLDecoder.decode(
							commentModel.getCommentText(), "UTF-8");

				} catch (UnsupportedEncodingException e) {
					mTracker.send(
							new HitBuilders.ExceptionBuilder()
									.setDescription(
											new AnalyticsExceptionParser()
													.getDescription(Thread
															.currentThread()
															.getName(), e))
									.setFatal(false).build());

					e.printStackTrace();
				}

				holder.tvCommentText.setMovementMethod(LinkMovementMethod
						.getInstance());
				holder.tvCommentText
						.setText(getCommentSpnnableFinalString("" + myString));

				holder.tvCommentTime.setReferenceTime(commentModel
						.getCommentServerTime());
				holder.tvCommentUserName.setText("" + commentModel
						.getCommentUsername());
				final String commentUserId = commentModel.getCommentUserId();

				// Initial-letter avatar used while loading and on error
				TextDrawable drawable = mDrawableBuilder.build(String
						.valueOf(commentModel.getCommentUsername().toString()
								.trim().charAt(0)), getResources().getColor(
						R.color.default_profile_bg));

				String url = Const.Image_URL + commentUserId
						+ Const.ImageExtension;
				String imageId = Const.USER_IMAGE_KEY + commentUserId;

				// Reuse the cached image url; otherwise store a cache-busting one
				String imageUrl = mDatabaseObject.checkImageIdExist(imageId);
				if (imageUrl.equalsIgnoreCase("") || imageUrl.length()==0) {
					imageUrl = url + "?t=" + System.currentTimeMillis();
					mDatabaseObject.addImage(imageId, imageUrl);
				}

				// imageSize must be set to a positive value before rows bind. Its initial value is
				// 0.
				Picasso.with(FeedDetailActivity.this).load(imageUrl)
						.resize(imageSize, imageSize).placeholder(drawable)
						.error(drawable).into(holder.imgUserImage);

				holder.txtLikeCounter.setText(""
						+ data.get(position).getCommentScrore());

				// Only "1" and "0" change the icon. Any other value keeps whatever icon the
				// recycled row last showed.
				if (commentModel.getCommentIsLike().equalsIgnoreCase("1")) {
					holder.txtLikeCounter
							.setCompoundDrawablesWithIntrinsicBounds(0,
									R.drawable.like_fill, 0, 0);
				} else if (commentModel.getCommentIsLike().equalsIgnoreCase("0")) {
					holder.txtLikeCounter
							.setCompoundDrawablesWithIntrinsicBounds(0,
									R.drawable.like_blank, 0, 0);

				}

				// The background is reset on every bind because rows are recycled.
				holder.rrRowView
						.setBackgroundResource(R.drawable.blue_shadow_drawable);

				// The comparison with the current user ignores case. The like counter is shown in
				// both cases.
				if (commentUserId.equalsIgnoreCase(userId)) {
					holder.meCommentView.setVisibility(View.VISIBLE);
					holder.txtLikeCounter.setVisibility(View.VISIBLE);
				} else {
					holder.meCommentView.setVisibility(View.INVISIBLE);
					holder.txtLikeCounter.setVisibility(View.VISIBLE);
				}
				
				// The position is read back from the view's tag when clicked, so a recycled row
				// opens the comment it currently shows.
				holder.imgUserImage.setTag(position);
				holder.imgUserImage.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							int pos = (Integer) v.getTag();
							// If the list has shrunk since binding, this lookup throws. The catch
							// reports it and nothing opens.
							CommentModel cm=data.get(pos);
							if (cm.getCommentUserId()
									.equalsIgnoreCase(userId)) {
								Intent myProfileIntent = new Intent(FeedDetailActivity.this,
										MyProfileActivity.class);
								startActivity(myProfileIntent);
							} else {
								Intent friendProfileIntent = new Intent(FeedDetailActivity.this,
										FriendProfileActivity.class);
								friendProfileIntent.putExtra("friend_id",
										cm.getCommentUserId());
								friendProfileIntent.putExtra(
										"friend_username",
										cm.getCommentUsername());
								friendProfileIntent.putExtra("profile_type",
										"0");
								friendProfileIntent.putExtra("from", "feeddetail");
								startActivity(friendProfileIntent);
							}
						} catch (Exception e) {
							mTracker.send(
									new HitBuilders.ExceptionBuilder()
											.setDescription(
													new AnalyticsExceptionParser()
															.getDescription(
																	Thread.currentThread()
																			.getName(),
																	e))
											.setFatal(false).build());
						}
					}
				});
				
				holder.txtLikeCounter.setTag(position);
				holder.txtLikeCounter.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							int pos = (Integer) v.getTag();
							CommentModel cm=data.get(pos);
							// Toggle: a liked comment gets unliked and vice versa
							String isLiked = "0";
							if (cm.getCommentIsLike().equalsIgnoreCase("1")) {
								isLiked = "0";

								commentLikeButtonAnimated = true;

							} else {
								commentLikeButtonAnimated = false;
								isLiked = "1";

							}

							if (mConnectionDetector.isConnectingToInternet()) {

								// Ignore taps while a like request is still running
								if (cm.getCommentIsLikeLoading()
										.equalsIgnoreCase("0")) {

									cm.setCommentIsLikeLoading("1");
									resetCommentLikeLoader(cm.getId(), "1");
									try {
										adapter.notifyDataSetChanged();
										Helper.getListViewSize(myListViewComment);
									} catch (Exception e) {

									}

									mLikeUserCommentTask = new LikeUserCommentTask();
									// The thread pool lets this run alongside other AsyncTasks
									// instead of queueing behind them. The argument order must
									// match the params indices read in doInBackground.
									mLikeUserCommentTask
											.executeOnExecutor(
													AsyncTask.THREAD_POOL_EXECUTOR,
													userId, cm.getCommentId(),
													cm.getCommentUserId(),
													cm.getCommentFeedId(),
													cm.getId() + "", isLiked);
								}

							} else {
								commentLikeButtonAnimated = false;
								Utils.showToast(
										FeedDetailActivity.this,
										"Oops! Your internet is unresponsive. Please try again");
							}

						} catch (Exception e) {
							commentLikeButtonAnimated = false;
							mTracker.send(
									new HitBuilders.ExceptionBuilder()
											.setDescription(
													new AnalyticsExceptionParser()
															.getDescription(
																	Thread.currentThread()
																			.getName(),
																	e))
											.setFatal(false).build());

						}
					}
				});

			} catch (Exception e) {
				mTracker.send(new HitBuilders.ExceptionBuilder()
						.setDescription(
								new AnalyticsExceptionParser().getDescription(
										Thread.currentThread().getName(), e))
						.setFatal(false).build());
				showErrorLog(tag, "CommentAdapter getView error "
						+ e.toString());
			}
			return convertView;
		}
	}

	/**
	 * Sends one like or unlike for a comment. Params must be in this order: user id, comment id,
	 * comment owner id, feed id, local row id, new like state. The result is the server message,
	 * "json_null" after any exception, or "" when no response came back.
	 */
	private class LikeUserCommentTask extends AsyncTask<String, String, String> {

		String errorStatus = "";

		String commentRowid = "";
		String commentId = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showDialog();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				String uId = params[0];
				commentId = params[1];
				String cUserId = params[2];
				String cFeedId = params[3];
				commentRowid = params[4];
				String isLikeStatus = params[5];

				// Concatenating with "" keeps the value non-null when passed on.
				final String deviceId = ""
						+ Pref.getValue(getApplicationContext(),
								Const.PREF_DEVICE_ID, "no_permission");
				final String appVersion = ""
						+ Utils.getAppVersion(getApplicationContext());
				final String imeino = Pref.getValue(getApplicationContext(),
						Const.PREF_IMEI_NO, Const.DEFAULT_IMEI);

				UserFunctions userFunction = new UserFunctions();
				JSONObject jsonResult = userFunction
						.insertCommentLike(uId, commentId, cUserId, cFeedId,
								isLikeStatus, deviceId, appVersion, imeino);
				if (jsonResult != null) {

					if (jsonResult.optString("status")
							.equalsIgnoreCase("success")) {
						// The server clock offset and timezone are stored globally on both the
						// success and failure paths. Parsing fails unless rowOffset is numeric.
						Const.SERVER_RAWOFFSET = Long.parseLong(jsonResult
								.optString("rowOffset"));
						Const.SERVER_TIMEZONE_NAME = jsonResult
								.optString("timezoneId");

						errorStatus = jsonResult.optString("message");
						String commentScore = ""
								+ jsonResult.optString("comment_score");

						mDatabaseObject.updateCommentLike("" + commentId, ""
								+ commentScore, isLikeStatus);
						// The local row id arrives as a string. Only the row whose id equals it
						// gets the new score and like state, and has its loader cleared.
						for (CommentModel cModel : myCommentList) {
							if (cModel.getId() == Integer.parseInt(commentRowid)) {
								cModel.setCommentScrore("" + commentScore);
								cModel.setCommentIsLike(isLikeStatus);
								cModel.setCommentIsLikeLoading("0");
							}
						}
					} else {
						Const.SERVER_RAWOFFSET = Long.parseLong(jsonResult
								.optString("rowOffset"));
						Const.SERVER_TIMEZONE_NAME = jsonResult
								.optString("timezoneId");
						errorStatus = jsonResult.optString("message");
						
						resetCommentLikeLoader(Integer.parseInt(commentRowid),
								"0");
					}
				}
			} catch (Exception e) {
				// Every exception, including a missing or non-numeric rowOffset, ends up as
				// "json_null". The user then sees the connection toast.
				errorStatus = "json_null";
				showErrorLog("FeedDetails",
						"get intent data erro " + e.toString());
				resetCommentLikeLoader(Integer.parseInt(commentRowid), "0");
				e.printStackTrace();
				mTracker.send(new HitBuilders.ExceptionBuilder()
						.setDescription(
								new AnalyticsExceptionParser().getDescription(
										Thread.currentThread().getName(), e))
						.setFatal(false).build());
			}
			// errorStatus is still "" if no JSON came back.
			return errorStatus;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				hideDialog();
				// Results are matched against the server's exact message text, ignoring case only.
				// Any unmatched message, including "", shows the connection toast.
				if (result.equalsIgnoreCase("User id required")) {
					Utils.showToast(FeedDetailActivity.this,
							"User id required");
				} else if (result
						.equalsIgnoreCase("Comment disliked successfully")) {

					mTracker.send(new HitBuilders.EventBuilder()
							.setCategory("" + userUsername)
							.setAction("On Feed Detail Screen")
							.setLabel("Pressed Comment UnLike Button").build());
				} else if (result
						.equalsIgnoreCase("Comment liked successfully")) {
					mTracker.send(new HitBuilders.EventBuilder()
							.setCategory("" + userUsername)
							.setAction("On Feed Detail Screen")
							.setLabel("Pressed Comment Like Button").build());
				} else if (result.equalsIgnoreCase("Comment does not exists")) {
					Utils.showToast(FeedDetailActivity.this,
							"Comment does not exists");
					int isDeleted = mDatabaseObject.deleteComment(commentId);
					if (isDeleted > 0) {
						CommentModel cModel = new CommentModel();
						// If several comments share the id, the last match is removed. The list is
						// only touched when the database delete removed at least one row.
						for (CommentModel cm : myCommentList) {
							if (cm.getCommentId().equalsIgnoreCase(commentId)) {
								cModel = cm;
							}
						}
						myCommentList.remove(cModel);
					}

				} else if (result
						.equalsIgnoreCase("Topic does not exist in Database")) {
					deleteTopic();
				} else if (result.equalsIgnoreCase("json_null")) {
					Utils.showToast(
							FeedDetailActivity.this,
							"Oops! Your internet is unresponsive. Please try again");
				} else if (result
						.equalsIgnoreCase("Sorry, your account is being used on other device. Please login again to continue")) {
					// This action string must match the one the force-logout receiver listens for,
					// spelled exactly as written.
					Intent broadcastIntent = new Intent(
							"com.jalvonix.library.ForceLogoutBoradcastListListner");
					sendBroadcast(broadcastIntent);
				}  else if (result
						.equalsIgnoreCase("User does not exist")) {
					Utils.showToast(
							FeedDetailActivity.this,
							"User does not exist");
					userNotExistLogoutNow();
				} else {
					Utils.showToast(
							FeedDetailActivity.this,
							"Oops! Your internet is unresponsive. Please try again");
				}
				// The list is refreshed after every result, so a cleared loader or removed comment
				// shows on screen.
				try {
					
						firstCommentInserted();
						adapter.notifyDataSetChanged();
						Helper.getListViewSize(myListViewComment);
					
				} catch (Exception e) {
					mTracker.send(new HitBuilders.ExceptionBuilder()
							.setDescription(
									new AnalyticsExceptionParser()
											.getDescription(Thread
													.currentThread().getName(),
													e)).setFatal(false).build());

				}
			} catch (Exception e) {
				mTracker.send(new HitBuilders.ExceptionBuilder()
						.setDescription(
								new AnalyticsExceptionParser().getDescription(
										Thread.currentThread().getName(), e))
						.setFatal(false).build());
				showErrorLog(tag, "LikeUserCommentTask onPostExecute error "
						+ e.toString());
			}
		}
	}

	
	
}
