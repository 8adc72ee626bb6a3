/* Stand-in for the EaseMob chat SDK 2.x (not served by any registry): the body of a chat message. */
package com.easemob.chat;

public abstract class MessageBody {
}
