package com.jalvonix;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import com.jalvonix.library.Const;
import com.jalvonix.library.CustomTextView;
import com.jalvonix.library.DatabaseHandler;
import com.jalvonix.library.FeedImageTransform;
import com.jalvonix.library.FeedVideoTransform;
import com.jalvonix.library.Helper;
import com.jalvonix.library.Pref;
import com.jalvonix.library.UserFunctions;
import com.jalvonix.library.Utils;
import com.jalvonix.model.FeedModel;
import com.jalvonix.model.MediaModel;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;
import java.net.MalformedURLException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows a single feed. It fetches the feed's details from the server, stores them in the local
 * database and fills the detail views.
 */
public class FeedDetailActivity extends Activity
{
	private static final String tag = FeedDetailActivity.class.getName();
	DatabaseHandler mDatabaseObject;
	Tracker mTracker;
	int deviceWidth = 0;
	FeedModel mFeedModel;


	MySwipeRefreshRelativeLayout swipeLiveDetailRefreshLayout;
	
	/**
	 * Set while a live-detail pull refresh is in progress. Every response callback resets it to
	 * false.
	 */
	boolean isLiveDetailPullRefresh = false;

	/**
	 * Sends an asynchronous GET for one feed. The outer try only covers building and sending the
	 * request. Exceptions thrown later inside the response callbacks are not caught by it.
	 */
	private void FetchFeedDetailRequest(String uId,String fId)
	{

		try
		{
			// Falls back to "no_permission" when no device id has been stored in preferences.
			String deviceId = ""
					+ Pref.getValue(getApplicationContext(),
							Const.PREF_DEVICE_ID, "no_permission");
			String appVersion = "" + Utils.getAppVersion(getApplicationContext());
			String imeino = Pref.getValue(getApplicationContext(),
					Const.PREF_IMEI_NO, Const.DEFAULT_IMEI);

			AsyncHttpClient client = new AsyncHttpClient();
			// The timeout is in milliseconds: 120000 ms is two minutes.
			client.setTimeout(120000);
			RequestParams feedDetailParams = new RequestParams();
			feedDetailParams.put("user_id", "" + uId);
			feedDetailParams.put("feed_id", "" + fId);
			feedDetailParams.put("device_id", "" + deviceId);
			feedDetailParams.put("app_version", "" + appVersion);
			feedDetailParams.put("device_type", "android");
			feedDetailParams.put("imei", "" + imeino);
			new UserFunctions();
			client.get(FeedDetailActivity.this, UserFunctions.getfeeddetail_URL,
					feedDetailParams,new JsonHttpResponseHandler()
					{
						public void onSuccess(int statusCode,
											  Header[] headers, JSONObject jsonResult)
						{
							super.onSuccess(statusCode, headers, jsonResult);

							if (null != jsonResult)
							{
								String result = jsonResult.optString("status");
								if (result.equalsIgnoreCase("success"))
								{
									jsonResult.optString("message");
									// The server offset and timezone are stored in shared static
									// fields on both the success and the error path, before any
									// feed data is read.
									Const.SERVER_RAWOFFSET=Long.parseLong(jsonResult.optString("rowOffset"));
									Const.SERVER_TIMEZONE_NAME=jsonResult.optString("timezoneId");
									
									JSONObject feedJson = jsonResult.optJSONObject("feeddetail");
									String feedId=feedJson.optString("feedId");
									// Records the opened feed id in a shared static, so other code
									// can tell which feed is on screen.
									Const.OPEN_FEED_ID=feedId;
									
									String feedType=feedJson.optString("feedType");
									String feedTitle=feedJson.optString("feedTitle");
									String feedDescription=feedJson.optString("feedDescription");
									String feedCategoryId=feedJson.optString("category_id");
									String feedCategoryName=feedJson.optString("categoryName");
									
									String feedMediaType=feedJson.optString("mediaType");
									String feedCreaterId=feedJson.optString("createrId");
									String feedCreaterType=feedJson.optString("createrType");
									String feedGroupId=feedJson.optString("groupId");
									String feedCreateTime=feedJson.optString("feed_create_time");
									
									int feedSavedCount=feedJson.optInt("feed_saved_count");
									int feedVisitedCount=feedJson.optInt("feed_visited_count");
									int feedCommentCount=feedJson.optInt("feed_comment_count");
									String feedSourceUrl=feedJson.optString("feed_source_url");
									long feedServerTime=feedJson.optLong("feed_server_time");
									
									String feedShareUrl=feedJson.optString("feed_share_url");
									mFeedModel.setFeedCreateTime(feedCreateTime);
									mFeedModel.setFeedCategoryName(feedCategoryName);
									mFeedModel.setFeedCategoryId(feedCategoryId);
									mFeedModel.setFeedCommentCount(feedCommentCount);
									mFeedModel.setFeedCreaterId(feedCreaterId);

									mFeedModel.setFeedCreaterType(feedCreaterType);
									mFeedModel.setFeedDescription(feedDescription);
									mFeedModel.setFeedGroupId(feedGroupId);
									mFeedModel.setFeedId(feedId);
									mFeedModel.setFeedMediaType(feedMediaType);
									mFeedModel.setFeedSavedCount(feedSavedCount);
									mFeedModel.setFeedTitle(feedTitle);
									mFeedModel.setFeedType(feedType);
									mFeedModel.setFeedVisitedCount(feedVisitedCount);
									
									mFeedModel.setFeedSourceUrl(feedSourceUrl);
									mFeedModel.setFeedServerTime(feedServerTime);
									
									mFeedModel.setFeedShareUrl(feedShareUrl);
									
									// The saved flag comes from the local database, not from the
									// server. Any nonzero count counts as saved.
									int savecount = mDatabaseObject.getSaveFeedExist(feedId);
									boolean feedSaved;
									if (savecount != 0)
									{
										feedSaved=true;
									}
									else
									{
										feedSaved=false;
									}
									mFeedModel.setFeedSaved(feedSaved);
									
									// This is an upsert. An existing topic row is updated,
									// otherwise a new one is added, so each feed id has at most
									// one row from this path.
									int countFeedExist=mDatabaseObject.getFeedExist(feedId);
									if(countFeedExist>0)
									{
										mDatabaseObject.updateTopic(feedId,feedType,feedTitle,feedDescription,feedCategoryId,feedCategoryName,feedMediaType,feedCreaterId,feedCreaterType,feedGroupId,feedCreateTime,feedSavedCount,feedVisitedCount,feedCommentCount,feedServerTime,feedSourceUrl, feedSaved,feedShareUrl);
									}
									else
									{
										mDatabaseObject.addTopic(feedId,feedType,feedTitle,feedDescription,feedCategoryId,feedCategoryName,feedMediaType,feedCreaterId,feedCreaterType,feedGroupId,feedCreateTime,feedSavedCount,feedVisitedCount,feedCommentCount,feedServerTime,feedSourceUrl, feedSaved,feedShareUrl);
									}
									
									// For group_admin feeds the member list is replaced as a
									// whole: all members are deleted, then re-added. An empty
									// array leaves the existing members untouched.
									if(feedCreaterType.equalsIgnoreCase("group_admin"))
									{
										JSONArray groupMemberArray = feedJson.optJSONArray("group_member");
										if (groupMemberArray.length() > 0)
										{
											mDatabaseObject.deleteGroupAllMember(feedCreaterId);
											for (int g = 0; g < groupMemberArray.length(); g++)
											{
												String userID = groupMemberArray.optString(g);
												mDatabaseObject.addGroupMember(feedCreaterId, userID);
											}
										}
									}

									// After the upsert above the row normally exists, so the
									// saved-feed counters are refreshed with the same counts.
									int savecount11 = mDatabaseObject.getFeedExist(feedId);
									if (savecount11 > 0)
									{
										mDatabaseObject.updateSaveFeedData(feedId, feedSavedCount, feedVisitedCount, feedCommentCount);

									}

									ArrayList<MediaModel> feedMediaList = new ArrayList<MediaModel>();
									JSONArray mediaArray=feedJson.optJSONArray("feedMedia");
									
									if(mediaArray.length() > 0)
									{
										
										// Each media item is parsed on its own. An item missing
										// media_id, mediaType or mediaName is reported and
										// skipped, and the rest are still stored. The list handed
										// to the model holds only the items that parsed.
										for(int j=0;j<mediaArray.length();j++)
										{
											try
											{
												JSONObject mediaJson=mediaArray.getJSONObject(j);
												
												String mediaId=mediaJson.getString("media_id");
												String mediaType=mediaJson.getString("mediaType");
												String mediaName=mediaJson.getString("mediaName");
												
												int countMediaExist=mDatabaseObject.getMediaExist(feedId,mediaId);
												if (countMediaExist == 0)
												{
													mDatabaseObject.addFeedMedia(mediaId, mediaType, mediaName, feedId);
												}
												else
												{
													mDatabaseObject.updateFeedMedia(mediaId, mediaType, mediaName, feedId);
												}
												feedMediaList.add(new MediaModel(mediaId, mediaType, mediaName, feedId));
											}
											catch (JSONException e)
											{
												e.printStackTrace();
												mTracker.send(new HitBuilders.ExceptionBuilder().setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e)).setFatal(false).build());
											}
											
										}
										
									}
									
									
									mFeedModel.setFeedMediaList(feedMediaList);
									
									// Widget changes are posted to the UI thread. The model and
									// the database are already updated at this point.
									runOnUiThread(new Runnable()
									{
										@Override
										public void run() {

											txtFeedTitle.setText(mFeedModel.getFeedTitle());

											txtFeedDesription.setText(""+mFeedModel.getFeedDescription().toString().trim());
											txtFeedDesription.setTag(""+mFeedModel.getFeedDescription().toString().trim());
											tvsourceurl.setText("Detail Report : "+mFeedModel.getFeedSourceUrl());
											// The literal text "null" also counts as no source
											// URL, along with an empty string.
											if (mFeedModel.getFeedSourceUrl().equalsIgnoreCase("null") || mFeedModel.getFeedSourceUrl().length()==0 || mFeedModel.getFeedSourceUrl().equalsIgnoreCase(null) || mFeedModel.getFeedSourceUrl().equalsIgnoreCase("") || mFeedModel.getFeedSourceUrl().isEmpty() || TextUtils.isEmpty(mFeedModel.getFeedSourceUrl()) )
											{
												tvsourceurl.setVisibility(View.GONE);
											}

											// isReadMore starts as true, so the first display uses
											// the three-line "read more" form. -1 is passed for
											// the expanded "see less" form.
											if (isReadMore)
											{
												makeTextViewResizable(txtFeedDesription, 3,"read more", true);
											}
											else
											{
												makeTextViewResizable(txtFeedDesription, -1,"see less", false);
											}

											txtSaveFeedCount.setText("" + mFeedModel.getFeedSavedCount());
											txtFeedCommentCount.setText("" +mFeedModel.getFeedCommentCount());
											txtFeedVisitedCount.setText(""+ mFeedModel.getFeedVisitedCount());
											
											txtFeedCreateTime.setReferenceTime(mFeedModel.getFeedServerTime());
											
											// The saved state is read again from the database, so
											// the background matches what is stored now.
											int count =mDatabaseObject.getSaveFeedExist(mFeedModel.getFeedId());
											if (count > 0)
											{
												llSaveFeedView.setBackgroundResource(R.drawable.save_feed_select_bg);
											}
											else
											{
												llSaveFeedView.setBackgroundResource(R.drawable.save_feed_deselect_bg);
											}

											// Only the first media item decides the header image.
											// With no media, or an unknown type, the logo is shown
											// instead.
											if(mFeedModel.getFeedMediaList().size() > 0)
											{
												String mediaType=mFeedModel.getFeedMediaList().get(0).getMediaType();

												if(mediaType.equalsIgnoreCase("Image"))
												{
													
													String imageName=mFeedModel.getFeedMediaList().get(0).getMediaName();
													String url=Const.Image_URL + imageName;
													String imageId=Const.FEED_IMAGE_KEY + imageName;
													// The image URL is cached in the database under
													// FEED_IMAGE_KEY + name. On first sight the URL gets
													// "?t=<current millis>" appended and is stored. For
													// example, "a.jpg" becomes Image_URL +
													// "a.jpg?t=<millis>". Later loads reuse that stored
													// URL, so the query part stays the same between
													// visits.
													String imageUrl = mDatabaseObject.checkImageIdExist(imageId);
													if (imageUrl.equalsIgnoreCase("")
															|| imageUrl.length() == 0) {
														imageUrl = url;
														imageUrl += "?t="
																+ System.currentTimeMillis();
														mDatabaseObject.addImage(imageId, imageUrl);
													}
													

													// The image is resized to a deviceWidth by
													// deviceWidth square. The logo is shown while
													// loading and on error.
													Picasso.with(FeedDetailActivity.this)
															.load(imageUrl)
															.resize(deviceWidth,deviceWidth)
															.transform(new FeedImageTransform(FeedDetailActivity.this))
															.placeholder(R.drawable.logo)
															.error(R.drawable.logo)
															.into(imgFeedImage);
													imgFeedImage.setVisibility(View.VISIBLE);
												}
												else if(mediaType.equalsIgnoreCase("Video") || mediaType.equalsIgnoreCase("Audio"))
												{
													// If the id extraction throws, videoId keeps its
													// initial value and the thumbnail URL is still built
													// from it. Picasso then falls back to the logo on
													// error.
													String videoId="";
													String imageName=mFeedModel.getFeedMediaList().get(0).getMediaName();
													
													try
													{
														videoId=Utils.extractYoutubeId(imageName);
													}
													catch (MalformedURLException e)
													{
														e.printStackTrace();
														mTracker.send(new HitBuilders.ExceptionBuilder().setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e)).setFatal(false).build());
													}

													String imageUrl = Const.YOUTUBE_THUMB_START
															+ videoId
															+ Const.YOUTUBE_THUMB_END;
													
													Picasso.with(FeedDetailActivity.this)
															.load(imageUrl)
															.resize(deviceWidth,deviceWidth)
															.transform(new FeedVideoTransform(FeedDetailActivity.this))
															.placeholder(R.drawable.logo)
															.error(R.drawable.logo)
															.into(imgFeedImage);
													imgFeedImage.setVisibility(View.VISIBLE);
													
												}
												else
												{
													imgFeedImage.setImageResource(R.drawable.logo);
													imgFeedImage.setVisibility(View.VISIBLE);
												}
												
												
											}
											else
											{
												
												imgFeedImage.setImageResource(R.drawable.logo);
												imgFeedImage.setVisibility(View.VISIBLE);
												
											}
											txtFeedCategory.setText(""+mFeedModel.getFeedCategoryName());

											txtFeedCategory.setSelected(true);

											// group_admin feeds hide the share button and take
											// mention names from the group members. All other
											// feeds use the general mention list.
											if (mFeedModel.getFeedCreaterType().equalsIgnoreCase("group_admin"))
											{
												btnShareJalvonix.setVisibility(View.INVISIBLE);
												fetchGroupMemberMentionUsernameList();
											}
											else
											{
												btnShareJalvonix.setVisibility(View.VISIBLE);
												fetchMentionUsernameList();
											}

											// Pull-to-refresh is enabled only for "Live Content"
											// feeds, which also hide the category label.
											if(mFeedModel.getFeedType().equalsIgnoreCase("Live Content"))
											{
												swipeLiveDetailRefreshLayout.setEnabled(true);
												txtFeedCategory.setVisibility(View.INVISIBLE);
											}
											else
											{
												swipeLiveDetailRefreshLayout.setEnabled(false);
												txtFeedCategory.setVisibility(View.VISIBLE);
											}

											// Failures while refreshing the comment list are
											// reported to analytics and not rethrown, so the rest
											// of the view stays filled.
											try {
												firstCommentInserted();
												adapter.notifyDataSetChanged();
												Helper.getListViewSize(myListViewComment);
											}catch (Exception ex){
												mTracker.send(new HitBuilders.ExceptionBuilder().setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), ex)).setFatal(false).build());
											}
											
											
										}
									});
								}
								else
								{

									Const.SERVER_RAWOFFSET=Long.parseLong(jsonResult.optString("rowOffset"));
									Const.SERVER_TIMEZONE_NAME=jsonResult.optString("timezoneId");
									String errorStatus = jsonResult.optString("message");

									// The reply is matched on the exact server message text,
									// ignoring case. If the server changes the wording, neither
									// branch runs.
									if (errorStatus.equalsIgnoreCase("Sorry, your account is being used on other device. Please login again to continue"))
									{
										// force user logout from the application
										Intent broadcastIntent = new Intent(
												"com.jalvonix.library.ForceLogoutBoradcastListListner");
										sendBroadcast(broadcastIntent);
									}
									else if (errorStatus.equalsIgnoreCase("User does not exist"))
									{
										Utils.showToast(FeedDetailActivity.this,"User does not exist");
										userNotExistLogoutNow();
									}
								}
							}
							// The refresh state is reset for both success and error statuses. It
							// is skipped only if something above throws.
							swipeLiveDetailRefreshLayout.setRefreshing(false);
							isLiveDetailPullRefresh = false;
						}

						// This and the handlers below exist so that any other reply shape, or a
						// failure, still stops the refresh spinner and clears the pull flag.
						public void onSuccess(int statusCode,
											  Header[] headers, String responseString) {
							super.onSuccess(statusCode, headers, responseString);
							swipeLiveDetailRefreshLayout.setRefreshing(false);
							isLiveDetailPullRefresh = false;

						}

						public void onSuccess(int statusCode,
											  Header[] headers, JSONArray response) {
							super.onSuccess(statusCode, headers, response);
							swipeLiveDetailRefreshLayout.setRefreshing(false);
							isLiveDetailPullRefresh = false;
						}

						public void onFailure(int statusCode,
											  Header[] headers, String responseString,
											  Throwable throwable)
						{
							super.onFailure(statusCode, headers, responseString,
									throwable);
							swipeLiveDetailRefreshLayout.setRefreshing(false);
							isLiveDetailPullRefresh = false;
						}

						public void onFailure(int statusCode,
											  Header[] headers, Throwable throwable,
											  JSONObject errorResponse)
						{
							super.onFailure(statusCode, headers, throwable,
									errorResponse);
							swipeLiveDetailRefreshLayout.setRefreshing(false);
							isLiveDetailPullRefresh = false;
						}

						public void onFailure(int statusCode,
											  Header[] headers, Throwable throwable,
											  JSONArray errorResponse)
						{
							super.onFailure(statusCode, headers, throwable,
									errorResponse);

							swipeLiveDetailRefreshLayout.setRefreshing(false);
							isLiveDetailPullRefresh = false;

						}
					});

		}
		catch (Exception e)
		{
			mTracker.send(new HitBuilders.ExceptionBuilder().setDescription(new AnalyticsExceptionParser().getDescription(Thread.currentThread().getName(), e)).setFatal(false).build());
			showErrorLog(tag, "FetchFeedDetailRequest error " + e.toString());
		}
	}

	CommentAdapter adapter;
	ImageView imgFeedImage;
	CustomTextView txtFeedCategory;
	ImageButton btnShareJalvonix;
	
	CustomTextView txtFeedCommentCount;
	CustomTextView txtFeedVisitedCount;
	RelativeTimeTextView txtFeedCreateTime;
	LinearLayout llSaveFeedView;
	ListView myListViewComment;
	CustomTextView tvsourceurl;
	CustomTextView txtFeedDesription;
	CustomTextView txtFeedTitle;
	CustomTextView txtSaveFeedCount;
	/**
	 * Controls whether the description is shown collapsed (true) or fully expanded.
	 */
	boolean isReadMore = true;

}
