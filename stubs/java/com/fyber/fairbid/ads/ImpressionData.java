/* Stand-in for the FairBid ad SDK: what is known of a shown ad. The stand-in's ads pay nothing. */
package com.fyber.fairbid.ads;

public class ImpressionData {
    private final PlacementType placementType;
    private final String placementId;

    public ImpressionData(PlacementType placementType, String placementId) {
        this.placementType = placementType;
        this.placementId = placementId;
    }

    public PlacementType getPlacementType() {
        return placementType;
    }

    public String getDemandSource() {
        return "FairBid stand-in";
    }

    public String getRenderingSdk() {
        return "FairBid stand-in";
    }

    public String getNetworkInstanceId() {
        return placementId;
    }

    /**
     * Always 0.0, where the SDK's gives the impression's estimated net revenue.
     */
    public double getNetPayout() {
        return 0.0;
    }

    public String getCurrency() {
        return "USD";
    }

    public String getJsonString() {
        return String.format("{\"placement_type\":\"%s\",\"network_instance_id\":\"%s\",\"net_payout\":%s,\"currency\":\"%s\"}",
                placementType, placementId, getNetPayout(), getCurrency());
    }

    @Override
    public String toString() {
        return getJsonString();
    }
}
