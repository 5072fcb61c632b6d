/*
 * Selection callbacks for practise areas and skill software, each reporting whether the item is
 * now selected.
 */
package com.pelbelor.wizuser.utils.listener;

import com.pelbelor.wizuser.database.gsonmodels.PractiseArea;
import com.pelbelor.wizuser.database.gsonmodels.SkillSoftware;

public interface PractiseAreaItemClickListener {

    void OnPractiseAreaItemClicked(PractiseArea practiseArea, boolean isSelected);
    /**
     * Shares its name with the other method; the static type of the first argument decides which
     * overload is called.
     */
    void OnPractiseAreaItemClicked(SkillSoftware skillSoftware, boolean isSelected);
}
