// Stand-in for net.minecraftforge.client.gui.ModListScreen (Forge 47): the mod list; its Config button opens the selected
// mod's config screen through the ConfigScreenFactory the mod registered.
package net.minecraftforge.client.gui;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.ConfigScreenHandler;

public class ModListScreen extends Screen {
    private String selected;
    private Button configButton;

    public ModListScreen() {
        super(Component.m_237113_("Mods"));
    }

    @Override
    protected void m_7856_() {
        configButton = m_142416_(Button.m_253074_(Component.m_237113_("Config"), button -> displayModConfig())
                .m_252987_(6, f_96544_ - 52, 100, 20).m_253136_());
        updateConfigButton();
    }

    // The game selects a mod by clicking its entry in the list.
    public void selectMod(String modId) {
        selected = modId;
        updateConfigButton();
    }

    private void updateConfigButton() {
        configButton.active = selected != null && ConfigScreenHandler.getScreenFactoryFor(selected).isPresent();
    }

    private void displayModConfig() {
        ConfigScreenHandler.getScreenFactoryFor(selected).map(factory -> factory.apply(f_96541_, this)).ifPresent(f_96541_::m_91152_);
    }
}
