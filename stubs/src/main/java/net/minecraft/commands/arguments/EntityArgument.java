// Stand-in for Minecraft's EntityArgument: a players() argument read as a name or @-selector and resolved against the source.
package net.minecraft.commands.arguments;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class EntityArgument implements ArgumentType<EntityArgument.Selector> {
    private static final Random RANDOM = new Random();

    public static EntityArgument m_91470_() {
        return new EntityArgument();
    }

    public static Collection<ServerPlayer> m_91477_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        List<ServerPlayer> players = context.getArgument(name, Selector.class).findPlayers(context.getSource());
        if (players.isEmpty()) throw new CommandSyntaxException("No player was found");
        return players;
    }

    @Override
    public Selector parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        if (reader.canRead() && reader.peek() == '@') {
            reader.skip();
            if (!reader.canRead()) throw new CommandSyntaxException("Missing selector type");
            char type = reader.read();
            if (type == 'e') {
                reader.setCursor(start);
                throw new CommandSyntaxException("Only players may be affected by this command, but the provided selector includes entities");
            }
            if (type != 'p' && type != 'a' && type != 'r' && type != 's') {
                reader.setCursor(start);
                throw new CommandSyntaxException("Unknown selector type '@" + type + "'");
            }
            // Bracketed options such as @a[limit=1] are not read here, though Minecraft's selector
            // parser accepts them.
            return new Selector(type, null);
        }
        String name = reader.readUnquotedString();
        // A UUID is too long to pass this check, whereas Minecraft accepts one in place of a name.
        if (name.isEmpty() || name.length() > 16) {
            reader.setCursor(start);
            throw new CommandSyntaxException("Invalid name or UUID");
        }
        return new Selector('\0', name);
    }

    /** A parsed player name or selector type, resolved when the command runs. */
    public static final class Selector {
        private final char type;
        private final String name;

        Selector(char type, String name) {
            this.type = type;
            this.name = name;
        }

        public List<ServerPlayer> findPlayers(CommandSourceStack source) throws CommandSyntaxException {
            if (name != null) {
                ServerPlayer player = source.m_81377_().m_6846_().m_11255_(name);
                return player == null ? List.of() : List.of(player);
            }
            if (!source.m_6761_(2)) throw new CommandSyntaxException("Selector not allowed");
            List<ServerPlayer> all = source.m_81377_().m_6846_().m_11314_();
            Entity self = source.m_81373_();
            if (type == 's') return self instanceof ServerPlayer player ? List.of(player) : List.of();
            if (type == 'a') return List.copyOf(all);
            List<ServerPlayer> alive = all.stream().filter(Entity::m_6084_).toList();
            if (alive.isEmpty()) return List.of();
            if (type == 'r') return List.of(alive.get(RANDOM.nextInt(alive.size())));
            // With no entity this takes the first live player, while Minecraft measures @p from
            // the source's position.
            if (self == null) return List.of(alive.get(0));
            return List.of(alive.stream().min(Comparator.comparingDouble(self::m_20280_)).get());
        }
    }
}
