/*
 * Declares an empty class that has no fields or methods.
 */
package com.dravitia.card.guide;

public class GuildConversation
{
}
