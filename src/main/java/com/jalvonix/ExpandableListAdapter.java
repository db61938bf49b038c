/*
 * Adapts a list of CategoryModel groups for an expandable list. Each group header shows the
 * category name, and each group has exactly one child row holding all of its sub categories as
 * tappable labels. The labels are placed left to right and wrap to a new line when the running
 * width reaches the parent width given to the constructor. Tapping a label flips that sub
 * category's favourite flag between "1" and "0" in place, sets Const.IS_CATEGORY_CHANGE and calls
 * notifyDataSetChanged, so the row is rebuilt with the new colours.
 */
package com.jalvonix;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvonix.library.Const;
import com.jalvonix.model.CategoryModel;

import java.util.ArrayList;

public class ExpandableListAdapter extends BaseExpandableListAdapter
{

    private static final String tag = ExpandableListAdapter.class.getName();

    private LayoutInflater mInflater;

    /**
     * The list passed to the constructor is kept by reference, so taps change the favourite flags
     * of the caller's own CategoryModel objects.
     */
    ArrayList<CategoryModel> mCategoryList;

    private Context mContex;

    /**
     * Width limit used by getChildView to decide when a label wraps onto the next line.
     */
    int rrParentWidth = 0;

    public ExpandableListAdapter(Context context, ArrayList<CategoryModel> listData, int parentWidth)
    {

        this.mContex = context;

        this.mCategoryList = listData;

        mInflater = LayoutInflater.from(context);

        rrParentWidth = parentWidth;
    }

    @Override
    public int getGroupCount()
    {
        return mCategoryList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition)
    {
        // a single child row holds all sub categories of the group
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition)
    {
        return mCategoryList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition)
    {
        // The single child is the whole sub category list, which matches the count of one returned
        // by getChildrenCount.
        return mCategoryList.get(groupPosition).getSubCategoryList();
    }

    @Override
    public long getGroupId(int groupPosition)
    {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition)
    {
        // Since every group has one child, this is always 0.
        return childPosition;
    }

    @Override
    public boolean hasStableIds()
    {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
    {
        // A new header is inflated only when the list offers no recycled view.
        if (convertView == null)
        {
            convertView = mInflater.inflate(R.layout.row_parent_category, null);
        }

        Typeface typeFaceMedium = Typeface.createFromAsset(mContex.getAssets(), "Roboto-Medium.ttf"); // create a typeface from the asset

        TextView headerLabel = (TextView)convertView.findViewById(R.id.tv_headder); // get your lebel view

        headerLabel.setTypeface(typeFaceMedium);

        headerLabel.setText(mCategoryList.get(groupPosition).getCategoryName());


        return convertView;

    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            LayoutInflater inflater = (LayoutInflater) mContex.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.row_sub_category_layout, null);
        }

        try
        {

            RelativeLayout rrChildView = (RelativeLayout) convertView.findViewById(R.id.rr_parent_view);

            Typeface typeFaceMedium = Typeface.createFromAsset(mContex.getAssets(), "Roboto-Medium.ttf"); // create a typeface from the asset

            int screenHight = 0;

            int TotalWidth = 0;

            int xPadding = 0;
            int yPadding = 0;


            int viewWidth = 0;
            int viewHeight = 0;

            int rowMaxLength = rrParentWidth;


            // convertView may be a recycled row that still holds another group's labels, so they
            // are cleared first; otherwise labels would pile up on each rebind.
            rrChildView.removeAllViews();
            rrChildView.invalidate();
            for (int i = 0; i < mCategoryList.get(groupPosition).getSubCategoryList().size(); i++)
            {
                final CategoryModel cm = (CategoryModel) mCategoryList.get(groupPosition).getSubCategoryList().get(i);

                LayoutInflater inflater = (LayoutInflater) mContex.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View mconvertView = inflater.inflate(R.layout.row_category, null);

                TextView tv = (TextView) mconvertView.findViewById(R.id.label);

                tv.setTypeface(typeFaceMedium);
                tv.setText("" + cm.getCategoryName());
                tv.setAllCaps(true);

                // Only "1" (in any letter case) gets the highlighted style; any other value,
                // including "0", gets the deselected style.
                if (cm.getCategoryFav().equalsIgnoreCase("1"))
                {
                    tv.setBackgroundResource(R.drawable.round_corner);
                    tv.setTextColor(Color.parseColor("#ffffff"));
                } else
                {
                    tv.setBackgroundResource(R.drawable.deselect_button_bg);
                    tv.setTextColor(Color.parseColor("#b0b0b0"));
                }

                // The index stored here lets the click handler find its model, while groupPosition
                // is captured as a final parameter.
                tv.setTag(i);
                tv.setSelected(true);
                tv.setOnClickListener(new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        try
                        {
                            int pos = (Integer) v.getTag();

                            CategoryModel cm = (CategoryModel) mCategoryList.get(groupPosition).getSubCategoryList().get(pos);

                            // "0" becomes "1", and any other value becomes "0".
                            if (cm.getCategoryFav().equalsIgnoreCase("0"))
                            {
                                cm.setCategoryFav("1");
                            } else
                            {
                                cm.setCategoryFav("0");
                            }
                            Const.IS_CATEGORY_CHANGE = true;

                            // This makes the list call getChildView again, which rebuilds the
                            // labels so the new style shows.
                            notifyDataSetChanged();

                        } catch (Exception e)
                        {

                        }

                    }
                });

                // Specify the size exactly as you're setting the width of the TextView
                // to be the width of the widest line. 0 indicates that it's yet to be measured.
                mconvertView.measure(0, 0);

                // With the view's dimensions measured, you can now add it to the layout.
                // If it wraps onto a new line, reinitialise the locations
                viewWidth = mconvertView.getMeasuredWidth();
                viewHeight = mconvertView.getMeasuredHeight();

                // With rowMaxLength 300 and three labels 120 wide, the first gets x=0 and a total
                // of 120, and the second gets x=120 and a total of 240. The third gives nextX=360,
                // so it starts a new line at x=0, y=height, and the total resets to 120. Because
                // the check is >=, a label that would end exactly at the limit also wraps.
                int nextX = TotalWidth + viewWidth;
                if (nextX >= rowMaxLength)
                {
                    // A first label that is already too wide stays at the start of line one
                    // instead of leaving an empty line above it.
                    if (i == 0)
                    {
                        xPadding = TotalWidth;
                        yPadding = screenHight;
                        TotalWidth += viewWidth;
                    } else
                    {
                        // Start a new line and increase y
                        xPadding = 0;
                        screenHight += viewHeight;
                        yPadding = screenHight;
                        TotalWidth = viewWidth;
                    }
                } else
                {
                    xPadding=TotalWidth ;
                    yPadding=screenHight ;
                    TotalWidth += viewWidth;
                }

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                // The left and top margins place each label at its computed position inside the
                // RelativeLayout.
                params.setMargins(xPadding, yPadding, 0, 0);

                rrChildView.addView(mconvertView, params);

            }
        } catch (Exception e)
        {

            // On a failure the row is still returned with the labels added before the error.
            showErrorLog(tag, "getChildView error " + e.toString());
        }

        return convertView;

    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
        return true;
    }



    private void showErrorLog(String tagString, String messageStgring)
    {
        // The empty-string prefix makes a null message print as the text "null".
        Log.e(tagString, "" + messageStgring);
    }
}
