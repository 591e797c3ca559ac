package com.teamdev.projects.util;

import android.support.annotation.Nullable;
import android.util.Log;

import com.teamdev.projects.screens.home.fragments.tasklist.TaskListParameters;
import com.teamdev.projects.wire.api.AreaEntityMessage;
import com.teamdev.projects.wire.api.ContainerType;
import com.teamdev.projects.wire.api.FocusEnum;
import com.teamdev.projects.wire.api.ProjectEntityMessage;
import com.teamdev.projects.wire.wrapper.CounterKey;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Util class for building and parsing a key for counters.
 */
public class CounterKeyUtil {

    public static final String EMPTY_VALUE = "none";

    // Prefixes to avoid errors while parsing

    private static final String PART_SUFFIX = "]";
    private static final String PART_PREFIX = "[";
    private static final String PART_OPENING = "(";
    private static final String PART_ENDING = ")";
    /**
     * In a pattern "[c]" is a character class matching just 'c', so with this suffix the group
     * captures the text between "c(" and the next ':', i.e. the "AreaId" or "ProjectId" kind.
     */
    private static final String CONTAINER_TYPE_PATTERN_SUFFIX = "][(](.*?)[:]";
    private static final String PATTERN_PREFIX = "[";
    /**
     * Captures lazily the text between "<affix>(" and the next ')', so a value containing ')'
     * would be cut short.
     */
    private static final String PATTERN_SUFFIX = "][(](.*?)[)]";

    // Constants with actual field values
    public static final String CONTAINER_AREA = "AREA";
    public static final String CONTAINER_PROJECT = "PROJECT";

    // Prefixes for new fields
    private enum Field {CONTAINER, USER, FOCUS, STATE}
    /**
     * Maps each field to the letter written before its "(" in a key. buildKey and every extractor
     * read the same letters, so changing one stops keys built earlier from parsing.
     */
    private static final Map<Field,String> AFFIXES = new HashMap<Field,String>(){{
        put(Field.CONTAINER,"c");
        put(Field.USER,"a");
        put(Field.FOCUS,"f");
        put(Field.STATE,"s");
    }};

    public static String extractEmail(String key) {
        return extractString(key, AFFIXES.get(Field.USER));
    }

    // It is supposed, that valid container type must be associated with id
    public static String extractContainer(String key) {
        String type = extractContainerIdType(key);
        if (type.equals(EMPTY_VALUE)) {
            return EMPTY_VALUE;
        }
        String fieldValue = extractString(key, AFFIXES.get(Field.CONTAINER));

        return fieldValue.substring(type.length() + 1);
    }

    public static String extractContainerIdType(String key) {
        String patternString = PATTERN_PREFIX + AFFIXES.get(Field.CONTAINER) + CONTAINER_TYPE_PATTERN_SUFFIX;
        Pattern pattern = Pattern.compile(patternString);
        Matcher matcher = pattern.matcher(key);
        if (matcher.find()) {
            return matcher.group(1);
        } else {
            return EMPTY_VALUE;
        }
    }

    public static String extractContainerType(String key) {
        String type = extractContainerIdType(key);
        if (EMPTY_VALUE.equals(type)) {
            return EMPTY_VALUE;
        }
        // Strips the last two characters ("Id") and upper-cases the rest: "AreaId" becomes "AREA"
        // and "ProjectId" becomes "PROJECT", matching CONTAINER_AREA and CONTAINER_PROJECT.
        return type.substring(0, type.length() - "id".length()).toUpperCase();
    }

    public static String extractFocus(String key) {
        String fieldValue = "";
        // On IllegalStateException the error is logged under TaskListParameters' tag and "" is
        // returned; a key with no f(...) part yields null.
        try {
            fieldValue = extractString(key, AFFIXES.get(Field.FOCUS));
        } catch (IllegalStateException exception) {
            Log.e(TaskListParameters.class.getSimpleName(), exception.getMessage(), exception);
        }
        return fieldValue;
    }

    public static String extractState(String key) {
        return extractString(key, AFFIXES.get(Field.STATE));
    }

    @Nullable
    private static String extractString(String baseString, String fieldPattern) {
        String patternString = PATTERN_PREFIX + fieldPattern + PATTERN_SUFFIX;
        Pattern pattern = Pattern.compile(patternString);
        Matcher matcher = pattern.matcher(baseString);
        if (matcher.find()) {
            return matcher.group(1);
        } else {
            return null;
        }
    }

    /**
     * Treats null, "" and "none" alike as the absent-container value.
     */
    public static boolean isDefault(String containerId) {
        return containerId == null || containerId.equals("") || containerId.equals(EMPTY_VALUE);
    }

    public static String buildKey(String containerId, ContainerType type, String userEmail, FocusEnum focus, String labelId) {
        return buildKey(containerId, type == ContainerType.AREA, userEmail, focus, labelId);
    }

    public static String buildKey(AreaEntityMessage container, String userEmail, FocusEnum focus, String labelId) {
        return buildKey(container.areaId, true, userEmail, focus, labelId);
    }

    public static String buildKey(ProjectEntityMessage container, String userEmail, FocusEnum focus, String labelId) {
        return buildKey(container.id, false, userEmail, focus, labelId);
    }

    public static String buildKey(String userEmail, FocusEnum focus, String labelId) {
        return buildKey(null, false, userEmail, focus, labelId);
    }

    private static String buildKey(String containerId, boolean isArea, String userEmail, FocusEnum focus, String labelId) {
        String actualContainerId = containerId;
        if (actualContainerId == null || actualContainerId.isEmpty()) {
            actualContainerId = EMPTY_VALUE;
        }

        // Only a real id gets the "AreaId:" or "ProjectId:" kind prefix; the placeholder is
        // written bare, so a c(none) part carries no colon of its own.
        if (actualContainerId != EMPTY_VALUE) {
            if (isArea) {
                actualContainerId = "AreaId:" + actualContainerId;
            } else {
                actualContainerId = "ProjectId:" + actualContainerId;
            }
        }

        String actualEmail = userEmail;
        if (actualEmail == null || actualEmail.isEmpty()) {
            actualEmail = EMPTY_VALUE;
        }

        // A null focus becomes "none"; otherwise the enum constant's name is written.
        String actualFocus = focus != null ?
                focus.name() : EMPTY_VALUE;

        String actualLabelId = labelId;
        if (actualLabelId == null || actualLabelId.isEmpty()) {
            actualLabelId = EMPTY_VALUE;
        }

        return PART_PREFIX
                + AFFIXES.get(Field.CONTAINER) + PART_OPENING + actualContainerId + PART_ENDING
                + AFFIXES.get(Field.USER) + PART_OPENING + actualEmail + PART_ENDING
                + AFFIXES.get(Field.FOCUS) + PART_OPENING + actualFocus + PART_ENDING
                + AFFIXES.get(Field.STATE) + PART_OPENING + actualLabelId + PART_ENDING +
                PART_SUFFIX;
    }

    public static CounterKey updateFocus(CounterKey counterKey, FocusEnum focus) {
        return new CounterKey.Builder(counterKey)
                .focus(focus)
                .build();
    }

    /**
     * Returns one key per FocusEnum value, stored at that value's ordinal, each built from
     * counterKey with only the focus replaced.
     */
    public static CounterKey[] extractKeysForFocuses(CounterKey counterKey) {
        CounterKey[] counterKeys = new CounterKey[FocusEnum.values().length];
        for (FocusEnum focusEnum : FocusEnum.values()) {
            counterKeys[focusEnum.ordinal()] = updateFocus(counterKey, focusEnum);
        }
        return counterKeys;
    }

}
