package managerfile;

import android.app.Activity;

import com.dalnovan.filemanager.statistics.TraceRoute;

/** One purchase to start through PurchaseManager.purchase. */
public class PurchaseRequest {
    Activity activity;
    String productId;
    String productType;
    int source;
    String payload;
    String unlockItem;
    String coupon;
    int couponType;
    TraceRoute traceRoute;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final PurchaseRequest request = new PurchaseRequest();

        public Builder setActivity(Activity activity) { request.activity = activity; return this; }
        public Builder setProductId(String id) { request.productId = id; return this; }
        public Builder setProductType(String type) { request.productType = type; return this; }
        public Builder setSource(int source) { request.source = source; return this; }
        public Builder setPayload(String payload) { request.payload = payload; return this; }
        public Builder setUnlockItem(String item) { request.unlockItem = item; return this; }
        public Builder setTraceRoute(TraceRoute route) { request.traceRoute = route; return this; }

        public Builder setCoupon(String coupon, int type) {
            request.coupon = coupon;
            request.couponType = type;
            return this;
        }

        public PurchaseRequest build() {
            return request;
        }
    }
}
