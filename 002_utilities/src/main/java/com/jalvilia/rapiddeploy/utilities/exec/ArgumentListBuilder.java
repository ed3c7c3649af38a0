package com.jalvilia.rapiddeploy.utilities.exec;

/**
 * The arguments of a sub process command, as returned by Command.getArguments(). No code in this
 * tree builds or reads one yet, so it carries no members.
 */
public class ArgumentListBuilder {
}
