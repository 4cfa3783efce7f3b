// Stand-in for the host: CycleButton (steps through its values when clicked, labelled "name: value"), with its Builder; the builder's label function takes String.valueOf(value), since the mod's builder lambdas carry no type of their own.
package net.minecraft.client.gui.components;

import java.util.Collection;
import java.util.List;
import java.util.function.Function;
import net.minecraft.network.chat.Component;

public class CycleButton<T> extends AbstractWidget {
    public final Component name;
    public final List<T> values;
    public final Function<String, Component> label;
    public final Function<T, Tooltip> tooltips;
    public final OnValueChange<T> onValueChange;
    public int index;
    public T value;

    public CycleButton(int x, int y, int width, int height, Component name, List<T> values, T value,
                       Function<String, Component> label, Function<T, Tooltip> tooltips, OnValueChange<T> onValueChange) {
        super(x, y, width, height, name);
        this.name = name;
        this.values = values;
        this.label = label;
        this.tooltips = tooltips;
        this.onValueChange = onValueChange;
        m_168892_(value);
    }

    public static Builder<Object> m_168894_(Function<String, Component> label) { return new Builder<>(label); }

    public static Builder<Boolean> m_168916_(boolean initial) {
        // The labels are the literal words ON and OFF here, while vanilla uses the translated
        // on/off option texts.
        return new Builder<>(s -> Component.m_237113_(s.equals("true") ? "ON" : "OFF")).m_232502_(List.of(true, false)).m_168948_(initial);
    }

    public T m_168883_() { return value; }

    public void m_168892_(T value) {
        this.value = value;
        // A value missing from the list sets index 0 here, so with values [a, b, c] the next click
        // picks b, while vanilla keeps the old index.
        index = Math.max(0, values.indexOf(value));
        f_93614_ = name.m_6881_().m_130946_(": ").m_7220_(label.apply(String.valueOf(value)));
        tooltip = tooltips == null ? null : tooltips.apply(value);
    }

    public void m_5716_(double mouseX, double mouseY) {
        // Clicking always steps forward here, while vanilla steps back while Shift is held.
        m_168892_(values.get((index + 1) % values.size()));
        onValueChange.m_168965_(this, value);
    }

    public interface OnValueChange<T> {
        void m_168965_(CycleButton<T> button, T value);
    }

    public static class Builder<T> {
        public final Function<String, Component> label;
        public List<T> values = List.of();
        public T initialValue;
        public Function<T, Tooltip> tooltips;

        public Builder(Function<String, Component> label) { this.label = label; }

        @SuppressWarnings("unchecked")
        public <U> Builder<U> m_232502_(Collection<U> values) {
            Builder<U> self = (Builder<U>) this;
            self.values = List.copyOf(values);
            return self;
        }

        public Builder<T> m_168948_(T value) {
            initialValue = value;
            return this;
        }

        public Builder<T> m_232498_(Function<T, Tooltip> tooltips) {
            this.tooltips = tooltips;
            return this;
        }

        public CycleButton<T> m_168930_(int x, int y, int width, int height, Component name) {
            return m_168936_(x, y, width, height, name, (button, value) -> { });
        }

        public CycleButton<T> m_168936_(int x, int y, int width, int height, Component name, OnValueChange<T> onValueChange) {
            return new CycleButton<>(x, y, width, height, name, values,
                    initialValue != null ? initialValue : values.get(0), label, tooltips, onValueChange);
        }
    }
}
