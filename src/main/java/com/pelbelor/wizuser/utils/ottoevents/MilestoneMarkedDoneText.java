/*
 * Event carrying a single public text value that is set by the constructor.
 */
package com.pelbelor.wizuser.utils.ottoevents;

public class MilestoneMarkedDoneText {
        public String milestoneText;

    public MilestoneMarkedDoneText(String milestoneText){
            this.milestoneText = milestoneText;
    }
}
