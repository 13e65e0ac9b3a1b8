/*
 * Root of the music square response, holding four independent lazily created lists: buttons, focus
 * song lists, categories and default categories. Each add method creates its own list on first
 * use, so any list never added to stays null. toString prints the inherited error fields and
 * return data, then each non-null list in a fixed order.
 */
package com.daldatec.netcontrol.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 音乐广场的根JSON数据
 */
public class SquareMusic extends BaseObject {

    public String mRetcode = null;

    public String mRetmsg = null;

    /**
     * Each of the four lists below stays null until its matching add method runs.
     */
    public List<SquareButton> mSquareButtons = null;

    public List<SongTable> mFocusList = null;

    public List<SquareCategory> mCategoryList = null;

    public List<SquareCategory> mDefaultCategoryList = null;

    /**
     * Creates the button list on first call, then appends.
     */
    public void addSquareButton(SquareButton squareButton) {
        if (null == mSquareButtons)
            mSquareButtons = new ArrayList<SquareButton>();
        mSquareButtons.add(squareButton);
    }

    /**
     * Creates the focus list on first call, then appends.
     */
    public void addFocusList(SongTable songtable) {
        if (null == mFocusList)
            mFocusList = new ArrayList<SongTable>();
        mFocusList.add(songtable);
    }

    /**
     * Regular categories; kept apart from the default categories below.
     */
    public void addSquareCategory(SquareCategory category) {
        if (null == mCategoryList)
            mCategoryList = new ArrayList<SquareCategory>();
        mCategoryList.add(category);
    }

    /**
     * Fills only the default category list; a category added here does not appear in
     * mCategoryList.
     */
    public void addSquareDefaultCategory(SquareCategory category) {
        if (null == mDefaultCategoryList)
            mDefaultCategoryList = new ArrayList<SquareCategory>();
        mDefaultCategoryList.add(category);
    }

    @Override
    public String toString() {
        // Sections appear as buttons, focus lists, categories, then default categories, and each
        // nested object prints its own fields.
        StringBuilder temp = new StringBuilder();
        temp.append("SquareMusic [mErrorCode=").append(mErrorCode)
                .append(", mErrorDescription=").append(mErrorDescription);
        temp.append(", retcode=" + mRetcode + ", retmsg=" + mRetmsg);

        // Each section ends in "}," and the next starts with ", ", so two present sections join as
        // "...},, mFocusList={...".
        if (null != mSquareButtons) {
            temp.append(", mSquareButtons={");
            for (SquareButton squareButtons : mSquareButtons) {
                temp.append(squareButtons.toString());
            }
            temp.append("},");
        }
        if (null != mFocusList) {
            temp.append(", mFocusList={");
            for (SongTable focusList : mFocusList) {
                temp.append(focusList.toString());
            }
            temp.append("},");
        }
        if (null != mCategoryList) {
            temp.append(", mCategoryList={");
            for (SquareCategory category : mCategoryList) {
                temp.append(category.toString());
            }
            temp.append("},");
        }
        if (null != mDefaultCategoryList) {
            temp.append(", mDefaultCategoryList={");
            for (SquareCategory defaultCategory : mDefaultCategoryList) {
                temp.append(defaultCategory.toString());
            }
            temp.append("},");
        }
        return temp.toString();
    }
}
