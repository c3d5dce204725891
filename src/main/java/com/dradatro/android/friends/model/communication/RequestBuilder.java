/*
 * Assembles the request bodies that CommunicationInterface sends for user search and friendship
 * changes. The three search builders produce the same "user_search" structure, each with a list of
 * query values, a search attribute and a page number and size. The friendship builders produce a
 * "friendship" request: one that points at another user for a new request, and one that sets an
 * existing friendship's status to accepted.
 */
package com.dradatro.android.friends.model.communication;

import com.dradatro.android.friends.model.data.Friend;
import com.dradatro.android.friends.model.data.communication.Attributes;
import com.dradatro.android.friends.model.data.communication.BaseData;
import com.dradatro.android.friends.model.data.communication.Page;
import com.dradatro.android.friends.model.data.search.SearchUserRequest;
import com.dradatro.android.friends.model.data.search.SearchUserRequestData;
import com.dradatro.android.friends.model.data.sync.Relationship;
import com.dradatro.android.friends.model.data.sync.SyncFriend;
import com.dradatro.android.friends.model.data.sync.UserRequest;
import com.dradatro.android.friends.model.data.sync.UserRequestData;

import java.util.ArrayList;
import java.util.List;

public final class RequestBuilder {

    /**
     * A single free-text query is wrapped in a one-element list because the query attribute is a
     * list.
     */
    public static SearchUserRequest userSearchRequest(String query, String searchAttribute, int pageNumber, int pageSize) {
        SearchUserRequest request = new SearchUserRequest();

        SearchUserRequestData searchUserRequestData = new SearchUserRequestData();
        searchUserRequestData.setType("user_search");

        Attributes attributes = new Attributes();

        List<String> queryList = new ArrayList<String>();
        queryList.add(query);
        attributes.setQuery(queryList);

        attributes.setSearchAttribute(searchAttribute);
        // The page number and size are copied unchanged, so their range is whatever the server
        // accepts.
        Page page = new Page();
        page.setNumber(pageNumber);
        page.setSize(pageSize);
        attributes.setPage(page);
        searchUserRequestData.setAttributes(attributes);

        request.setData(searchUserRequestData);

        return request;
    }

    /**
     * The given list is stored as the query directly, so changing it before the request is
     * serialised changes what is sent.
     */
    public static SearchUserRequest emailUserSearchRequest(List<String> emailAddresses, String searchAttribute, int pageNumber, int pageSize) {
        SearchUserRequest request = new SearchUserRequest();

        SearchUserRequestData searchUserRequestData = new SearchUserRequestData();
        searchUserRequestData.setType("user_search");

        Attributes attributes = new Attributes();
        attributes.setQuery(emailAddresses);
        attributes.setSearchAttribute(searchAttribute);

        Page page = new Page();
        page.setNumber(pageNumber);
        page.setSize(pageSize);

        attributes.setPage(page);
        searchUserRequestData.setAttributes(attributes);

        request.setData(searchUserRequestData);

        return request;
    }

    /**
     * Like the email variant, the list of IDs becomes the query as it is, and the searchAttribute
     * tells the server what kind of values they are.
     */
    public static SearchUserRequest facebookUserSearchRequest(List<String> facebookUserIds, String searchAttribute, int pageNumber, int pageSize) {
        SearchUserRequest request = new SearchUserRequest();

        SearchUserRequestData searchUserRequestData = new SearchUserRequestData();
        searchUserRequestData.setType("user_search");

        Attributes attributes = new Attributes();
        attributes.setQuery(facebookUserIds);
        attributes.setSearchAttribute(searchAttribute);

        Page page = new Page();
        page.setNumber(pageNumber);
        page.setSize(pageSize);

        attributes.setPage(page);
        searchUserRequestData.setAttributes(attributes);

        request.setData(searchUserRequestData);

        return request;
    }
    
    /**
     * Creates a friendship request with no id of its own, linked through a relationship to the
     * target user's id, which is read from friend.user.
     */
    public static UserRequest getRequestFriendshipRequest(Friend friend) {
        SyncFriend friendData = new SyncFriend();
        friendData.data = new BaseData();
        friendData.data.setType("user");
        friendData.data.setId(friend.user.getId());

        Relationship relations = new Relationship();
        relations.friend = friendData;

        UserRequest request = new UserRequest();
        request.data = new UserRequestData();
        request.data.type = "friendship";
        request.data.relationships = relations;
        return request;
    }

    /**
     * Carries the id of the friendship record from friend.friendship, not the user's id, plus only
     * a status attribute of "accepted" for the PATCH-style update.
     */
    public static UserRequest getAcceptFriendshipRequest(Friend friend) {
        UserRequest request = new UserRequest();
        request.data = new UserRequestData();
        request.data.type = "friendship";
        request.data.id = friend.friendship.getId();

        Attributes attributes = new Attributes();
        attributes.setStatus("accepted");
        request.data.attributes = attributes;
        return request;
    }
}
