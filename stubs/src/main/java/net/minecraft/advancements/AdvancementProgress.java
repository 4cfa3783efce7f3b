// Stand-in for the host: AdvancementProgress, which criteria of an advancement a player has; done when all are.
package net.minecraft.advancements;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AdvancementProgress {
    public final Map<String, Boolean> criteria = new LinkedHashMap<>();

    public AdvancementProgress(List<String> criteria) { for (String c : criteria) this.criteria.put(c, false); }
    /**
     * Done here means every criterion is granted, while vanilla checks requirement groups, each of
     * which any one granted criterion meets.
     */
    public boolean m_8193_() { return !criteria.isEmpty() && !criteria.containsValue(false); }
    public Iterable<String> m_8219_() {
        List<String> out = new ArrayList<>();
        criteria.forEach((c, done) -> { if (!done) out.add(c); });
        return out;
    }
    public Iterable<String> m_8220_() {
        List<String> out = new ArrayList<>();
        criteria.forEach((c, done) -> { if (done) out.add(c); });
        return out;
    }
    public boolean m_8196_(String criterion) { return Boolean.FALSE.equals(criteria.replace(criterion, true)); }
}
