/*
 * Holds a list of PSEActivity objects in one field that Gson maps to and from the JSON key
 * "activities".
 */
package pt.pse.psemobilitypanel.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * <strong>PSEActivities</strong> is runtime class properties to use with list of PSEActivity object.
 */
public class PSEActivities {
        @SerializedName("activities")
        private List<PSEActivity> ActivityList;
        /**
         * Stores the given list reference itself, so later changes to that list show through the
         * getter.
         */
        public PSEActivities(List<PSEActivity> activityList) {
                ActivityList = activityList;
        }
        public List<PSEActivity> getActivityList() {
                return ActivityList;
        }
        public void setActivityList(List<PSEActivity> activityList) {
                ActivityList = activityList;
        }

}
