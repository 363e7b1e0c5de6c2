/*
 * A plain holder for file-guard settings read from one JSON object. Seven keys are required:
 * getBoolean, getInt or getString throw JSONException when a key is missing or has the wrong type.
 * SneakyThrows lets that checked exception escape to the caller unchecked.
 */
package managerfile;

import org.json.JSONObject;

import lombok.SneakyThrows;

public class FileGuardConfig {
    public boolean unknownTypeEnable;
    public boolean modifyGroupEnable;
    public boolean modifyUngroupEnable;
    public int userGuardTime;
    public int spacePercentFirst;
    public int spacePercentSecond;
    public String style;
    public double limitFileSize;

    @SneakyThrows
    public void parse(JSONObject object) {
        this.unknownTypeEnable = object.getBoolean("unknowtype_enable");
        this.modifyGroupEnable = object.getBoolean("modify_group_enable");
        this.modifyUngroupEnable = object.getBoolean("modify_ungroup_enable");
        this.userGuardTime = object.getInt("user_guard_time");
        this.spacePercentFirst = object.getInt("space_percent_first");
        this.spacePercentSecond = object.getInt("space_percent_second");
        this.style = object.getString("style");
        // Only limit_file_size is optional, with -1 as its value when absent. If an earlier key
        // throws, the fields before it keep their new values and this one is not touched.
        this.limitFileSize = object.optDouble("limit_file_size", -1);
    }
}
