// Stand-in for the host: AbstractSliderButton (a 0..1 slider; a click at x sets the value from that position).
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public abstract class AbstractSliderButton extends AbstractWidget {
    public double f_93577_;

    public AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
        super(x, y, width, height, message);
        f_93577_ = value;
    }

    protected abstract void m_5695_();
    protected abstract void m_5697_();

    public void m_5716_(double mouseX, double mouseY) { m_93611_((mouseX - (f_93620_ + 4)) / (f_93618_ - 8)); }

    public void m_93611_(double value) {
        double old = f_93577_;
        f_93577_ = Math.max(0, Math.min(1, value));
        if (old != f_93577_) m_5697_();
        m_5695_();
    }
}
