/*
 * Gson target for a schedule response: the JSON "schedule" array becomes the schedules list.
 */
package be.lorvonix.YeloCore.epg;

import be.lorvonix.yelo4.data.TVSchedule;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class EPGScheduleResult
{
    @SerializedName("schedule")
    public ArrayList<TVSchedule> schedules;
}
