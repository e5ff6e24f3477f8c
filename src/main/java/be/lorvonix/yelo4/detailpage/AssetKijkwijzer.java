/*
 * Shows content-rating icons in a row of ImageView children of a given ViewGroup. The constructor
 * turns the incoming set into a lookup mask. applyKijkwijzer then checks the mask in a fixed
 * order: violence, sex, fear, drugs, discrimination and language, then the age badges all, 6, 12,
 * 16 and 18. Each icon that is present takes the next free child, and a counter shared by all the
 * helpers moves forward by one, so the shown icons pack to the front of the row in that order.
 */
package be.lorvonix.yelo4.detailpage;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.KijkWijzerItem;

import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class AssetKijkwijzer {

    /**
     * Holds the items taken from the given set; applyKijkwijzer looks them up by KijkWijzerItem
     * constant.
     */
    private final Set<Object> mKijkwijzerMask;
    /**
     * Set at the start of each applyKijkwijzer call, and read by every setXVisible helper, so the
     * helpers work only after that assignment.
     */
    private ViewGroup mKijkwijzerView;
    /**
     * Index of the next child to fill. Each shown icon takes this slot and then increments it.
     * Example: with only VIOLENCE and AGE_12 in the mask, violence fills child 0 and the 12 badge
     * fills child 1.
     */
    private int mKijkwijzerCount;

    /**
     * A null or empty set gives an immutable empty mask, so applyKijkwijzer then shows nothing and
     * leaves the counter at 0.
     */
    public AssetKijkwijzer(HashSet<KijkWijzerItem> kijkwijzer) {
        if (kijkwijzer != null && !kijkwijzer.isEmpty()) {
            mKijkwijzerMask = new HashSet<>(kijkwijzer.size());
            // KijkWijzerItem entries are kept as they are; of each EnumSet entry the first item is kept
            Iterator setIterator = kijkwijzer.iterator();
            while (setIterator.hasNext()) {
                Object next = setIterator.next();
                if (next instanceof KijkWijzerItem) {
                    mKijkwijzerMask.add(next);
                } else if (next instanceof EnumSet) {
                    EnumSet enumSet = (EnumSet) next;
                    // An EnumSet iterates in declaration order, so the kept item is its
                    // earliest-declared constant; an empty EnumSet adds nothing.
                    if (!enumSet.isEmpty()) {
                        mKijkwijzerMask.add(enumSet.iterator().next());
                    }
                }
            }
        } else {
            mKijkwijzerMask = Collections.emptySet();
        }
    }

    /**
     * Each helper like this one does nothing when visible is false, which leaves the slot free for
     * the next icon. Otherwise it fills the child at the current count. getChildAt returns null
     * past the last child, so the group needs one ImageView child for every icon shown, which is
     * up to eleven.
     */
    private void set12Visible(boolean visible) {
        if (visible) {
            ImageView child12 = (ImageView) mKijkwijzerView.getChildAt(mKijkwijzerCount++);
            child12.setImageResource(R.drawable.ic_kijkwijzer_12);
            child12.setVisibility(View.VISIBLE);
            child12.setContentDescription("kijkwijzer_12");
        }
    }

    private void set16Visible(boolean visible) {
        if (visible) {
            ImageView child16 = (ImageView) mKijkwijzerView.getChildAt(mKijkwijzerCount++);
            child16.setImageResource(R.drawable.ic_kijkwijzer_16);
            child16.setVisibility(View.VISIBLE);
            child16.setContentDescription("kijkwijzer_16");
        }
    }

    private void set18Visible(boolean visible) {
        if (visible) {
            ImageView child18 = (ImageView) mKijkwijzerView.getChildAt(mKijkwijzerCount++);
            child18.setImageResource(R.drawable.ic_kijkwijzer_18);
            child18.setVisibility(View.VISIBLE);
            child18.setContentDescription("kijkwijzer_18");
        }
    }

    private void set6Visible(boolean visible) {
        if (visible) {
            ImageView child6 = (ImageView) mKijkwijzerView.getChildAt(mKijkwijzerCount++);
            child6.setImageResource(R.drawable.ic_kijkwijzer_6);
            child6.setVisibility(View.VISIBLE);
            child6.setContentDescription("kijkwijzer_6");
        }
    }

    private void setAlVisible(boolean visible) {
        if (visible) {
            ImageView childAll = (ImageView) mKijkwijzerView.getChildAt(mKijkwijzerCount++);
            childAll.setImageResource(R.drawable.ic_kijkwijzer_allages);
            childAll.setVisibility(View.VISIBLE);
            childAll.setContentDescription("kijkwijzer_allages");
        }
    }

    /**
     * Only the fear and violence icons also get a white tint list. The other helpers leave
     * whatever tint the child already has.
     */
    private void setAngstVisible(boolean visible) {
        if (visible) {
            ImageView childFear = (ImageView) mKijkwijzerView.getChildAt(mKijkwijzerCount++);
            childFear.setImageResource(R.drawable.ic_kijkwijzer_fear);
            childFear.setImageTintList(ColorStateList.valueOf(Color.WHITE));
            childFear.setVisibility(View.VISIBLE);
            childFear.setContentDescription("kijkwijzer_fear");
        }
    }

    private void setDiscriminatieVisible(boolean visible) {
        if (visible) {
            ImageView childDiscrimination = (ImageView) mKijkwijzerView.getChildAt(mKijkwijzerCount++);
            childDiscrimination.setImageResource(R.drawable.ic_kijkwijzer_racism);
            childDiscrimination.setVisibility(View.VISIBLE);
            childDiscrimination.setContentDescription("kijkwijzer_racism");
        }
    }

    private void setDrugsVisible(boolean visible) {
        if (visible) {
            ImageView childDrugs = (ImageView) mKijkwijzerView.getChildAt(mKijkwijzerCount++);
            childDrugs.setImageResource(R.drawable.ic_kijkwijzer_drugs);
            childDrugs.setVisibility(View.VISIBLE);
            childDrugs.setContentDescription("kijkwijzer_drugs");
        }
    }

    private void setGeweldVisible(boolean visible) {
        if (visible) {
            ImageView childGeweld = (ImageView) mKijkwijzerView.getChildAt(mKijkwijzerCount++);
            childGeweld.setImageResource(R.drawable.ic_kijkwijzer_violence);
            childGeweld.setVisibility(View.VISIBLE);
            childGeweld.setImageTintList(ColorStateList.valueOf(Color.WHITE));
            childGeweld.setContentDescription("kijkwijzer_violence");
        }
    }

    private void setSexVisible(boolean visible) {
        if (visible) {
            ImageView childSex = (ImageView) mKijkwijzerView.getChildAt(mKijkwijzerCount++);
            childSex.setImageResource(R.drawable.ic_kijkwijzer_sex);
            childSex.setVisibility(View.VISIBLE);
            childSex.setContentDescription("kijkwijzer_sex");
        }
    }

    private void setTaalgebruikVisible(boolean visible) {
        if (visible) {
            ImageView childLanguage = (ImageView) mKijkwijzerView.getChildAt(mKijkwijzerCount++);
            childLanguage.setImageResource(R.drawable.ic_kijkwijzer_rudelanguage);
            childLanguage.setVisibility(View.VISIBLE);
            childLanguage.setContentDescription("kijkwijzer_rudelanguage");
        }
    }

    /**
     * Resetting the count makes each call refill from child 0. Children beyond the ones filled are
     * never hidden or cleared here, so a row that showed more icons on an earlier call keeps those
     * extra children as they were.
     */
    public void applyKijkwijzer(ViewGroup kijkwijzerView) {
        mKijkwijzerCount = 0;
        mKijkwijzerView = kijkwijzerView;
        setGeweldVisible(mKijkwijzerMask.contains(KijkWijzerItem.VIOLENCE));
        setSexVisible(mKijkwijzerMask.contains(KijkWijzerItem.SEX));
        setAngstVisible(mKijkwijzerMask.contains(KijkWijzerItem.FEAR));
        setDrugsVisible(mKijkwijzerMask.contains(KijkWijzerItem.DRUGS));
        setDiscriminatieVisible(mKijkwijzerMask.contains(KijkWijzerItem.DISCRIMINATION));
        setTaalgebruikVisible(mKijkwijzerMask.contains(KijkWijzerItem.LANGUAGE));

        // The age badges are checked after all the content descriptors, so they always sit to the
        // right of them in the row.
        setAlVisible(mKijkwijzerMask.contains(KijkWijzerItem.AGE_0));
        set6Visible(mKijkwijzerMask.contains(KijkWijzerItem.AGE_6));
        set12Visible(mKijkwijzerMask.contains(KijkWijzerItem.AGE_12));
        set16Visible(mKijkwijzerMask.contains(KijkWijzerItem.AGE_16));
        set18Visible(mKijkwijzerMask.contains(KijkWijzerItem.AGE_18));
    }

}
