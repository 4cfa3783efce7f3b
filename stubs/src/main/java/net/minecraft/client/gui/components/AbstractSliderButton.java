// Stand-in for the host: AbstractSliderButton (skeleton).
package net.minecraft.client.gui.components;


public class AbstractSliderButton extends AbstractWidget {
    public AbstractSliderButton() { }
    public double f_93577_;
    public void m_5695_() { }
    public void m_5697_() { }
}
