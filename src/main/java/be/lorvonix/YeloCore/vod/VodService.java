/*
 * Keeps a process-wide cache of VOD categories and filters categories and catalog entries by the
 * user's subscription and by segment lists. updateAllCategories fills the cache once, leaving out
 * passion categories. The top-level, sub-category, CRID and series-info lookups all read that
 * cache under its own lock, so they return nothing until it has been filled. Catalog entries are
 * fetched fresh on each call. Subscription filters consult the user segment from PackageService,
 * and segment filters take comma-separated include and exclude strings.
 */
package be.lorvonix.YeloCore.vod;

import androidx.annotation.NonNull;

import be.lorvonix.YeloCore.entitlements.PackageService;
import be.lorvonix.yelo.yeloappcommon.Segment;
import be.lorvonix.yelo.yeloappcommon.Vod;
import be.lorvonix.yelo.yeloappcommon.VodCategory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

public class VodService {
    private static final String TAG = "VodService";
    /**
     * Shared by all callers and guarded by synchronizing on the list itself; after the first fill
     * nothing in this class clears it again.
     */
    private static final ArrayList<VodCategory> mCachedCategories = new ArrayList<VodCategory>();

    public static ArrayList<VodCategory> updateAllCategories() {
        // The remote list is fetched on every call, but it is only used while the cache is empty.
        ArrayList<VodCategory> remoteCategories = be.lorvonix.yelo.yeloappcommon.VodService.getVODCategories();
        if (mCachedCategories.isEmpty()) {
            // Cache the categories without the passion ones
            synchronized (mCachedCategories) {
                mCachedCategories.clear();
                mCachedCategories.addAll(remoteCategories);
                // Walks backwards so that removing index i does not shift entries still to be
                // visited.
                for (int i = mCachedCategories.size() - 1; i >= 0; i--) {
                    if (mCachedCategories.get(i).getIspassion())
                        mCachedCategories.remove(i);
                }
            }
        }
        // Returns the cached list itself, not a copy.
        return mCachedCategories;

    }

    @NonNull
    public static ArrayList<Vod> getCatalog(long categoryId, boolean isSubscriptionFilter, String includedSegments, String excludedSegments, boolean excludeAllTvodIfSvod, boolean isLiveTvOnly) {
        ArrayList<Vod> entries = be.lorvonix.yelo.yeloappcommon.VodService.getVODCatalogForCategoryId(categoryId);
        if (isSubscriptionFilter) {
            entries = applyFilterForSubscription(entries, excludeAllTvodIfSvod, isLiveTvOnly);
        }
        // Subscription filtering runs first; segment filtering follows only when at least one
        // segment string is given.
        return (includedSegments != null || excludedSegments != null) ? applyFilterOnSegments(entries, includedSegments, excludedSegments) : entries;
    }

    public static ArrayList<VodCategory> getTopCategories(String includedSegments) {
        ArrayList<VodCategory> fullCategoryList = new ArrayList<>();
        synchronized (mCachedCategories) {
            for (VodCategory category : mCachedCategories) {
                // A null parent id marks a top-level category.
                if (category.getParentid() == null)
                    fullCategoryList.add(category);
            }
        }
        // Only the include list is applied here; there are no exclusions.
        return includedSegments != null ? applyCategoryFilterOnSegments(fullCategoryList, includedSegments, null) : fullCategoryList;
    }

    public static ArrayList<VodCategory> getSubCategories(long parentCategoryId, boolean isSubscriptionFIlter, String includedSegments, String excludedSegments, boolean excludeAllTvodIfSvod, boolean isLiveTvOnly) {
            ArrayList<VodCategory> fullCategoryList = new ArrayList<>();
        synchronized (mCachedCategories) {
            for (VodCategory category : mCachedCategories) {
                if (category.getParentid() != null && category.getParentid().equals(parentCategoryId))
                    fullCategoryList.add(category);
            }
        }
        if (isSubscriptionFIlter) {
            fullCategoryList = applyCategoryFilterForSubscription(fullCategoryList, excludeAllTvodIfSvod, isLiveTvOnly);
        }
        // The exclude list only takes effect when includedSegments is non-null.
        return includedSegments != null ? applyCategoryFilterOnSegments(fullCategoryList, includedSegments, excludedSegments) : fullCategoryList;
    }

    public static VodCategory getVodCategoryByCrid(String crid) {
        // A null or empty CRID returns null at once; otherwise the first cached category with that
        // series CRID wins.
        if (crid == null || crid.isEmpty())
            return null;
        synchronized (mCachedCategories) {
            for (VodCategory category : mCachedCategories) {
                if (category.getSeriescrid() != null && category.getSeriescrid().equals(crid))
                    return category;
            }
        }
        return null;
    }

    public static VodCategory getVodCategoryBySeriesInfoId(String seriesInfoId) {
        if (seriesInfoId == null || seriesInfoId.isEmpty())
            return null;
        synchronized (mCachedCategories) {
            for (VodCategory category : mCachedCategories) {
                if (category.getSeriesinfoid() != null && category.getSeriesinfoid().equals(seriesInfoId))
                    return category;
            }
        }
        return null;
    }

    public static ArrayList<VodCategory> applyCategoryFilterForSubscription(ArrayList<VodCategory> vodCategories, boolean excludeAllTvodIfSvod, boolean isLiveTvOnly) {
        ArrayList<VodCategory> filteredCategories = new ArrayList<>();
        Segment yoyoUserSegment = PackageService.getUserSegment();
        // Without a user segment, every category is filtered out.
        if(yoyoUserSegment == null) {
            return filteredCategories;
        }
        // Picks the segment set that matches the live-TV-only toggle. If that set is null, only
        // free categories and, when requested, TVOD-only categories survive.
        ArrayList<String> liveTvOnlySegments = isLiveTvOnly ? yoyoUserSegment.getSvodToggleEnabledSet() : yoyoUserSegment.getSvodToggleDisabledSet();
        for(VodCategory vodCategory : vodCategories) {
            // Free categories always pass. With excludeAllTvodIfSvod, categories that are TVOD but
            // not SVOD also pass.
            if(vodCategory.getFvod() || (excludeAllTvodIfSvod && vodCategory.getTvod() && !vodCategory.getSvod())) {
                filteredCategories.add(vodCategory);
                continue;
            }
            if(liveTvOnlySegments != null && vodCategory.getSvod()) {
                // An SVOD category passes when it shares at least one segment with the chosen set;
                // for example, segments {a,b} and set [b,c] intersect in {b}.
                HashSet<String> intersection = new HashSet<String>(vodCategory.getSegments());
                intersection.retainAll(liveTvOnlySegments);
                if(!intersection.isEmpty()) {
                    filteredCategories.add(vodCategory);
                }
            }
        }
        return filteredCategories;
    }

    public static ArrayList<VodCategory> applyCategoryFilterOnSegments(ArrayList<VodCategory> categories, String includedSegments, String excludedSegments) {
        ArrayList<String> includedSegmentList = null;
        ArrayList<String> excludedSegmentList = null;
        if (includedSegments != null) {
            // Splits on commas and trims each part, so "a, b" yields [a, b].
            includedSegmentList = new ArrayList<>(Arrays.asList(includedSegments.split(",")));
            for (int i = 0; i < includedSegmentList.size(); i++)
                includedSegmentList.set(i, includedSegmentList.get(i).trim());
        }
        if (excludedSegments != null) {
            excludedSegmentList = new ArrayList<>(Arrays.asList(excludedSegments.split(",")));
            for (int i = 0; i < excludedSegmentList.size(); i++)
                excludedSegmentList.set(i, excludedSegmentList.get(i).trim());
        }
        ArrayList<VodCategory> foundValidCategories = new ArrayList<>();
        boolean validIncluded;
        boolean validExcluded;
        for (VodCategory category : categories) {
            validIncluded = false;
            validExcluded = false;
            // The first segment found in either list decides. An excluded segment stops the scan
            // and drops the category. An included one adds the category, and the next pass breaks
            // out, so each category is added at most once. With no include list, the first segment
            // always counts as included. Example: include "a,b" with segments [c,b] gives no match
            // for c, then b adds the category. Categories without segments are dropped.
            for (String segment : category.getSegments()) {
                if (validIncluded || validExcluded)
                    break;
                if (includedSegmentList == null || includedSegmentList.contains(segment.trim()))
                    validIncluded = true;
                if (excludedSegmentList != null && excludedSegmentList.contains(segment.trim()))
                    validExcluded = true;
                if (validIncluded && !validExcluded)
                    foundValidCategories.add(category);
            }
        }
        return foundValidCategories;
    }

    public static ArrayList<Vod> applyFilterForSubscription(ArrayList<Vod> vodEntries, boolean excludeAllTvodIfSvod, boolean isLiveTvOnly) {
        ArrayList<Vod> filteredVodEntries = new ArrayList<>();
        Segment yoyoUserSegment = PackageService.getUserSegment();
        if(yoyoUserSegment == null) {
            return filteredVodEntries;
        }
        ArrayList<String> liveTvOnlySegments = isLiveTvOnly ? yoyoUserSegment.getSvodToggleEnabledSet() : yoyoUserSegment.getSvodToggleDisabledSet();
        for(Vod entry : vodEntries) {
            // Unlike the category filter, excludeAllTvodIfSvod keeps any TVOD entry, even one that
            // is also SVOD.
            if(entry.getFvod() || (excludeAllTvodIfSvod && entry.getTvod())) {
                filteredVodEntries.add(entry);
            } else {
                if(liveTvOnlySegments != null && entry.getSvod()) {
                    // An SVOD entry passes on the first of its segments found in the chosen set.
                    for(String segmentId : entry.getSegments()) {
                        if(liveTvOnlySegments.contains(segmentId)) {
                            filteredVodEntries.add(entry);
                            break;
                        }
                    }
                }
            }
        }
        return filteredVodEntries;
    }

    public static ArrayList<Vod> applyFilterOnSegments(ArrayList<Vod> vodEntries, String includedSegments, String excludedSegments) {
        ArrayList<String> includedSegmentList = null;
        ArrayList<String> excludedSegmentList = null;
        // Parts are not trimmed here and segments are compared exactly as given, so "a, b" yields
        // " b" with a leading space.
        if (includedSegments != null)
            includedSegmentList = new ArrayList<>(Arrays.asList(includedSegments.split(",")));
        if (excludedSegments != null)
            excludedSegmentList = new ArrayList<>(Arrays.asList(excludedSegments.split(",")));
        ArrayList<Vod> foundValidEntries = new ArrayList<>();
        boolean validIncluded;
        boolean validExcluded;
        for (Vod entry : vodEntries) {
            validIncluded = false;
            validExcluded = false;
            // Uses the same first-deciding-segment rule as applyCategoryFilterOnSegments, so each
            // entry is added at most once.
            for (String segment : entry.getSegments()) {
                if (validIncluded || validExcluded)
                    break;
                if (includedSegmentList == null || includedSegmentList.contains(segment))
                    validIncluded = true;
                if (excludedSegmentList != null && excludedSegmentList.contains(segment))
                    validExcluded = true;
                if (validIncluded && !validExcluded)
                    foundValidEntries.add(entry);
            }
        }
        return foundValidEntries;
    }
}
