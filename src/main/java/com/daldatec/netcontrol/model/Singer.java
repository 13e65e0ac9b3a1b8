/*
 * Holds one singer's profile as public fields and gives it value identity by id and source. equals
 * and hashCode both use only mId and mSrc, so two records of the same singer with different names
 * or logos still match, and a hash set keeps just one of them.
 */
package com.daldatec.netcontrol.model;

public class Singer extends BaseObject
{
    public long mId;
    public int mSrc;
    public String mName;
    public String mGender;
    public String mEnglishName;
    public String mLogoUrl;
    public String mCategory;
    
    public int mAlbumsCount;
    public int mRecommends;
    public String mDescription;
    public String mCompany;
    public int mPlayCount;
    
    @Override
    public String toString() {
        return "Singer [mErrorCode=" + mErrorCode + ", mErrorDescription=" + mErrorDescription
                + ", mId=" + mId + ", mSrc=" + mSrc + ", mName=" + mName + ", mGender=" + mGender
                + ", mEnglishName=" + mEnglishName + ", mLogoUrl=" + mLogoUrl + ", mCategory="
                + mCategory + "]";
    }
    
    @Override
    public boolean equals(Object o) 
    {
        boolean equal = true;
        if (this == o) {
            return equal;
        }
        if (o == null || getClass() != o.getClass()) {
            equal = false;
            return equal;
        }

        Singer singer = (Singer) o;

        if (mId != singer.mId)
        {
            equal = false;
            return equal;
        }
        if (mSrc != singer.mSrc)
        {
            equal = false;
            return equal;
        }
    
        return equal;
    }
     
    @Override
    public int hashCode() 
    {
        int result = 17;
        // The long id is folded to an int by XORing its high and low 32 bits. With mId 1 and mSrc
        // 2, the result is 37*17+1 = 630, then 37*630+2 = 23312.
        result = 37 * result + (int) (mId ^ (mId >>> 32));
        result = 37 * result + mSrc;
        return result;
    }
}
