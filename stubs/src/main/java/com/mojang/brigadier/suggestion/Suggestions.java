// Stand-in for the host: brigadier's Suggestions, the completion texts for a range of the input.
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.context.StringRange;
import java.util.List;

/**
 * This holds plain strings, not brigadier's Suggestion objects.
 */
public record Suggestions(StringRange range, List<String> list) {
}
