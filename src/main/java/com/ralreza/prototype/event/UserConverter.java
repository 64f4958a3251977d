package com.ralreza.prototype.event;

import com.ralreza.prototype.data.proto.UserProto;

/** The user event: type 4 when the signed-in user changed, 5 when the server no longer knows the login. */
public class UserConverter {
    private final int type;
    private final UserProto.UserInfo user;

    private UserConverter(int type, UserProto.UserInfo user) {
        this.type = type;
        this.user = user;
    }

    public static UserConverter toEvent(UserProto.UserInfo user) {
        return new UserConverter(4, user);
    }

    public static UserConverter toAction(UserProto.UserInfo user) {
        return new UserConverter(5, user);
    }

    public int getType() {
        return type;
    }

    public UserProto.UserInfo getUser() {
        return user;
    }
}
