/*
 * Checks that signatures treat equivalent requirement and evolution JSON as equal and different
 * JSON as different. Requirements are parsed from single-quoted JSON with ReqDef.fromJson and
 * compared by signature(); evolutions go through EvoDef.fromJson with index 0. The cases exercise
 * the Json rules: item conditions given as a string, a list or an object with items, property
 * strings lower-cased and token-sorted, and all other JSON compared as key-sorted canonical text.
 */
package com.ralsavex.evolutionhelper.data;

import static com.ralsavex.evolutionhelper.TestGame.json;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import org.junit.jupiter.api.Test;

/** The Json rules as the signatures rely on them. */
class SignatureTest {

    private static String sig(String requirement) {
        return ReqDef.fromJson(json(requirement)).signature();
    }

    private static void same(String a, String b) {
        assertEquals(sig(a), sig(b));
    }

    @Test
    void oneRequirementWrittenDifferentlySignsTheSame() {
        // Upper-case variant, reordered item ids and the items wrapper must all leave the
        // signature unchanged.
        same("{'variant':'held_item','itemCondition':{'items':['b:y','a:x']}}",
                "{'variant':'HELD_ITEM','itemCondition':['a:x','b:y']}");
        same("{'variant':'held_item','itemCondition':{'items':'a:x'}}", "{'variant':'held_item','itemCondition':'a:x'}");
        // The properties string is split on runs of whitespace, so both targets become "eevee
        // level=5" once lower-cased and sorted.
        same("{'variant':'properties','target':'Eevee  Level=5'}", "{'variant':'properties','target':'level=5 eevee'}");
        // For party_member an absent contains signs the same as contains true.
        same("{'variant':'party_member','target':'eevee'}", "{'variant':'party_member','target':'eevee','contains':true}");
        same("{'variant':'time_range','range':'DAY'}", "{'variant':'time_range','range':'day'}");
        // The order of an any requirement's possibilities does not matter.
        same("{'variant':'any','possibilities':[{'variant':'level','minLevel':5},{'variant':'friendship','amount':9}]}",
                "{'variant':'any','possibilities':[{'variant':'friendship','amount':9},{'variant':'level','minLevel':5}]}");
        // A negated biomeCondition signs the same as the equal biomeAnticondition.
        same("{'variant':'negate','inner':{'variant':'biome','biomeCondition':'#c:x'}}",
                "{'variant':'biome','biomeAnticondition':'#c:x'}");
        // Other variants compare by their canonical JSON: keys sorted at every depth.
        same("{'variant':'custom','b':{'y':1,'x':[{'q':1,'p':2}]},'a':2}", "{'a':2,'variant':'custom','b':{'x':[{'p':2,'q':1}],'y':1}}");
        // The non-numeric minLevel "many" is signed as 1, and nothing follows the dash.
        assertEquals("level:1-", sig("{'variant':'level','minLevel':'many'}"));
        assertEquals("time_range:null", sig("{'variant':'time_range'}"));
        // A properties requirement with no target ends in an empty target, which is also what
        // normalizeProps gives for null.
        assertEquals("properties:", sig("{'variant':'properties'}"));
    }

    @Test
    void differentRequirementsSignDifferently() {
        // An absent flag differs from an explicit false, and the string "false" differs from the
        // boolean false, because Json.bool only accepts real booleans.
        assertNotEquals(sig("{'variant':'weather','isRaining':false}"), sig("{'variant':'weather'}"));
        assertNotEquals(sig("{'variant':'weather','isRaining':'false'}"), sig("{'variant':'weather','isRaining':false}"));
        assertNotEquals(sig("{'variant':'party_member','target':'eevee','contains':false}"), sig("{'variant':'party_member','target':'eevee'}"));
        // Canonical JSON sorts object keys but keeps array order, so [1,2] and [2,1] differ.
        assertNotEquals(sig("{'variant':'custom','a':[1,2]}"), sig("{'variant':'custom','a':[2,1]}"));
        // An item condition object without items yields no ids, and that must not sign the same as
        // a real id.
        assertNotEquals(sig("{'variant':'held_item','itemCondition':{'count':1}}"), sig("{'variant':'held_item','itemCondition':'a:x'}"));
    }

    @Test
    void evolutionSignaturesIgnoreOrderAndCase() {
        // Variant case, result token order and case, requiredContext shape, requirement order and
        // consumeHeldItem all differ between a and b, yet the signatures match, so consumeHeldItem
        // does not change the signature.
        EvoDef a = EvoDef.fromJson(json("{'id':'e','variant':'Item_Interact','result':'Espeon shiny=true',"
                + "'requiredContext':{'items':['b:y','a:x']},'consumeHeldItem':true,"
                + "'requirements':[{'variant':'held_item','itemCondition':'a:x'},{'variant':'level','minLevel':5}]}").getAsJsonObject(), 0);
        EvoDef b = EvoDef.fromJson(json("{'id':'e','variant':'item_interact','result':'shiny=TRUE espeon',"
                + "'requiredContext':['a:x','b:y'],"
                + "'requirements':[{'variant':'level','minLevel':5},{'variant':'held_item','itemCondition':['a:x']}]}").getAsJsonObject(), 0);
        assertEquals(a.signature(), b.signature());
        // held_item came first in the JSON but level is first after parsing, so requirements are
        // reordered when they are read.
        assertEquals("level", a.requirements.get(0).variant);
        assertEquals(Boolean.TRUE, a.consumeHeldItem);
        assertEquals(null, b.consumeHeldItem);
        EvoDef trade = EvoDef.fromJson(json("{'variant':'trade','result':'x','requiredContext':{'b':1,'a':[2]}}").getAsJsonObject(), 0);
        // This requiredContext is an object without items, and it appears as key-sorted canonical
        // JSON: {"a":[2],"b":1}.
        assertEquals("id|trade|x|ctx={\"a\":[2],\"b\":1}|", trade.signature());
    }
}
