package managerfile;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dalnovan.filemanager.pop.FileExplorerApplication;
import com.ex.file.explorer.file.manager.fileexplorer.R;
import com.manager.fs.util.IoUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The feature locks the app knows, from the lock config shipped with the app
 * (res/raw/unlock_locks.json). A lock stays locked until its unlock result has been recorded
 * ("&lt;lockId&gt;_card_result", written by UnlockCardRepository.setResult).
 */
public class PluginRegistry {
    private static PluginRegistry instance;
    private final List<CardData> cards = new ArrayList<>();

    public static synchronized PluginRegistry getInstance() {
        if (instance == null) {
            instance = new PluginRegistry();
            instance.load();
        }
        return instance;
    }

    private void load() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(FileExplorerApplication.getInstance());
        try (InputStream in = FileExplorerApplication.getInstance().getResources().openRawResource(R.raw.unlock_locks)) {
            JSONArray locks = new JSONObject(IoUtils.readStream(in, "UTF-8")).getJSONArray("locks");
            for (int i = 0; i < locks.length(); i++) {
                JSONObject lock = locks.getJSONObject(i);
                String id = lock.getString("lock_id");
                JSONObject config = lock.optJSONObject("config");
                cards.add(new CardData(id, lock.optString("depend", null), config == null ? null : config.toString(),
                        lock.optBoolean("enabled", true), !prefs.getBoolean(id + "_card_result", false)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public CardData getCardData(String lockId) {
        for (CardData card : cards) {
            if (card.getLockId().equals(lockId)) {
                return card;
            }
        }
        return null;
    }

    public List<CardData> getCardDataList() {
        return cards;
    }
}
