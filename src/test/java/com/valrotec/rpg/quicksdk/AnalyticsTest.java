/*
 * Drives the game's TalkingData calls through callFromGame and compares, in order, the messages
 * logged under TalkingDataGA.TAG, which record each analytics call.
 */
package com.valrotec.rpg.quicksdk;

import static org.junit.Assert.assertEquals;

import com.tendcloud.tenddata.TalkingDataGA;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** What the game reports reaches TalkingData. */
public class AnalyticsTest extends AppTestCase {

    /** The TalkingData records made since the activity started. */
    private List<String> recordsAfterStart(Runnable game) {
        start();
        // Logs made while starting, such as the game-open event, are counted here and skipped
        // below, so only the game's own calls are compared.
        int before = ShadowLog.getLogsForTag(TalkingDataGA.TAG).size();
        game.run();
        List<String> records = new ArrayList<>();
        ShadowLog.getLogsForTag(TalkingDataGA.TAG).stream().skip(before).forEach(l -> records.add(l.msg));
        return records;
    }

    @Test
    public void accountIsSetByANonEmptyIdThenDescribed() {
        List<String> records = recordsAfterStart(() -> {
            // An empty account id records nothing, and the server set before any account records
            // nothing either; only s1, set after a1, appears.
            game().callFromGame("TDGASetAccountID", "");
            game().callFromGame("TDGASetGameServer", "s0");
            game().callFromGame("TDGASetAccountID", "a1");
            // One registration call becomes separate records for type, name, age and gender:
            // accountType 1 reads REGISTERED and gender 2 reads FEMALE. Single-quoted JSON is
            // accepted.
            game().callFromGame("TDGASetAccountRegister", "{'accountType':1,'accountName':'n','gender':2,'age':20}");
            game().callFromGame("TDGASetGameServer", "s1");
            game().callFromGame("TDGASetLevel", "7");
        });
        assertEquals(Arrays.asList("account a1", "account a1 type=REGISTERED", "account a1 name=n", "account a1 age=20",
                "account a1 gender=FEMALE", "account a1 server=s1", "account a1 level=7"), records);
    }

    @Test
    public void eventsReachTalkingDataWithTheirValues() {
        List<String> records = recordsAfterStart(() -> {
            // Amounts come back as doubles (6 becomes 6.0, 60 becomes 60.0), while item counts
            // stay integers.
            game().callFromGame("TDGAonChargeRequest", "{'orderId':'o1','iapId':'i1','currencyAmount':6,'currencyType':'CNY',"
                    + "'virtualCurrencyAmount':60,'paymentType':'wx'}");
            game().callFromGame("TDGAonChargeSuccess", "o1");
            game().callFromGame("TDGAonReward", "{'currencyAmount':5,'reason':'daily'}");
            game().callFromGame("TDGAItemonPurchase", "{'item':'sword','itemNumber':2,'priceInVirtualCurrency':30}");
            game().callFromGame("TDGAItemonUse", "{'item':'sword','itemNumber':1}");
            game().callFromGame("TDGAMissiononBegin", "m1");
            game().callFromGame("TDGAMissiononCompleted", "m1");
            game().callFromGame("TDGAMissiononFailed", "{'missionId':'m2','cause':'died'}");
            // The nested data object is recorded as a map, here {hp=3}.
            game().callFromGame("TDGAonEvent", "{'eventId':'boss','data':{'hp':3}}");
        });
        assertEquals(Arrays.asList("chargeRequest order=o1 iap=i1 amount=6.0 currency=CNY virtual=60.0 payment=wx",
                "chargeSuccess order=o1", "reward amount=5.0 reason=daily", "itemPurchase item=sword number=2 price=30.0",
                "itemUse item=sword number=1", "missionBegin m1", "missionCompleted m1", "missionFailed m2 cause=died",
                "event boss {hp=3}"), records);
    }
}
