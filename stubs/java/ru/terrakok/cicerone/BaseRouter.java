package ru.terrakok.cicerone;

import ru.terrakok.cicerone.commands.Command;

/** Part of the Cicerone STAND-IN: hands commands to the command buffer. */
public abstract class BaseRouter {

    private final CommandBuffer commandBuffer = new CommandBuffer();

    CommandBuffer getCommandBuffer() {
        return commandBuffer;
    }

    protected void executeCommands(Command... commands) {
        commandBuffer.executeCommands(commands);
    }
}
