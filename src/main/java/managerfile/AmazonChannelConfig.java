/*
 * Lazily creates one shared remote config object that turns a JSON reply into an AmazonChannelData
 * and keeps the last model passed to setConfig in channelData. When no reply is at hand,
 * getDefaultConfig supplies a built-in JSON string for the same model. The static
 * checkAmazonChannel works apart from the instance: it tests the app's channel string and caches
 * the answer in a static flag.
 */
package managerfile;

public class AmazonChannelConfig extends RemoteRequest {

    /**
     * volatile is needed for the double-checked locking in getInstance, so another thread never
     * sees a reference to a half-built instance.
     */
    private static volatile AmazonChannelConfig instance;
    private AmazonChannelData channelData;
    private static boolean isAmazonChannel = false;

    private AmazonChannelConfig(){
        super(ApiConfig.AMAZON_CHANNEL_CONFIG, true);
    }

    public static AmazonChannelConfig getInstance() {
        // The outer check skips the lock once the instance exists. The inner check stops two
        // threads that both passed the outer check from each creating an instance.
        if (instance == null) {
            synchronized (AmazonChannelConfig.class) {
                if (instance == null) {
                    instance =  new AmazonChannelConfig();
                }
            }
        }
        return instance;
    }

    @Override
    protected PremiumPlan parseResponse(String jsonString, int channelType, boolean fromLocalCache) {
        // A parse failure is printed and null is returned.
        ResultHolder<AmazonChannelData> holder = new ResultHolder<>(new AmazonChannelData());
        try {
            holder.parse(jsonString);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return holder.value;
    }

    @Override
    protected JsonModel setConfig(JsonModel config) {
        // The cast assumes the superclass hands back the model built by parseResponse. Any other
        // JsonModel subtype would throw ClassCastException before super.setConfig runs.
        channelData = (AmazonChannelData) config;
        return super.setConfig(config);
    }

    @Override
    protected String getDefaultConfig() {
            // The version_code is read from the running app each time this is called, so the
            // default always carries the current build's version code. Booleans are written as
            // strings here and are read back by optBoolean in AmazonChannelData.
            return "{" +
                    "    \"enable\": \"true\"," +
                    "    \"name\": \"amazon_channel_config\"," +
                    "    \"datas\": {" +
                    "        \"version_code\": " + com.dalnovan.filemanager.pop.view.AppInfo.getVersionCode() + "," +
                    "        \"control_range\": \"all\"," +
                    "        \"swipe_enable\": \"false\"," +
                    "        \"charge_saver_enable\": \"false\"" +
                    "    }" +
                    "}";
    }


    public static boolean checkAmazonChannel(){
        // Recomputed on every call instead of reading the cached flag. The case-insensitive match
        // means "amazon" or "AMAZON" also count.
        isAmazonChannel = com.dalnovan.filemanager.pop.view.AppInfo.channel.equalsIgnoreCase("Amazon");
        return isAmazonChannel;
    }
}
