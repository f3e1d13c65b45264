/*
 * Checks that PayCodeOperator's seven pay-code tables stay in step. Each table has exactly the
 * product keys of EGHashMap, there are fifteen products, and product 007 reads the expected value
 * from every table.
 */
package com.fendeno;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class PayCodeOperatorTest {
    @Test
    public void everyTableHoldsTheSameProductsAndARowReadsBackWhole() {
        List<Map<String, String>> tables = Arrays.asList(PayCodeOperator.EGHashMap, PayCodeOperator.priceHashMap,
                PayCodeOperator.WoHashMap, PayCodeOperator.JDHashMap, PayCodeOperator.MMHashMap,
                PayCodeOperator.BodyPayCodes, PayCodeOperator.SubjectPayCodes);
        for (Map<String, String> table : tables) {
            // Comparing whole key sets also catches a table with a misspelt or extra key, not just
            // one of the wrong size.
            assertEquals(PayCodeOperator.EGHashMap.keySet(), table.keySet());
        }
        assertEquals(15, PayCodeOperator.EGHashMap.size());
        // The expected values follow the order of the tables listed above, one value per table.
        assertEquals(Arrays.asList("TOOL7", "1400", "007", "007", "MM_PAYCODE_07", "立即获得180钻石", "钻石礼包"),
                Arrays.asList(PayCodeOperator.EGHashMap.get("007"), PayCodeOperator.priceHashMap.get("007"),
                        PayCodeOperator.WoHashMap.get("007"), PayCodeOperator.JDHashMap.get("007"),
                        PayCodeOperator.MMHashMap.get("007"), PayCodeOperator.BodyPayCodes.get("007"),
                        PayCodeOperator.SubjectPayCodes.get("007")));
    }
}
