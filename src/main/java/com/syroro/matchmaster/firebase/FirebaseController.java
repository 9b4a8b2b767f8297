/*
 * Reads and writes the app's Firebase Realtime Database data through one shared controller,
 * building each node path by filling user ids and keys into String.format templates. Reads go
 * through getNodeValue, which hands a single snapshot to the caller's listener; writes go through
 * setNodeValue or addActionLog, which replace whatever is at the path. Several setters take the
 * user id and values from the static BaseApplication fields, so BaseApplication.userId and
 * currentUser must be set first. Usage counters are written as absolute numbers supplied by the
 * caller, never read and incremented here.
 */
package com.syroro.matchmaster.firebase;

import android.text.TextUtils;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.syroro.matchmaster.BaseApplication;
import com.syroro.matchmaster.TimeUtils;
import com.syroro.matchmaster.model.MessageLog;
import com.syroro.matchmaster.payment.Purchase;

public class FirebaseController {

    final private String BASE_URL ="https://app-database.example/";
    private final static String ROOT_USERS = "users/";
    private final static String ROOT_UPDATE = "update/";
    /**
     * Templates using %s and %1$s both take the first format argument, so String.format(ROOT_INFO,
     * "u1") gives "users/u1/info".
     */
    private final static String ROOT_INFO = "users/%s/info";
    private final static String ROOT_PAID = "users/%s/info/paid/";
    private final static String ROOT_ICEBREAKER = "users/%1$s/info/paid/autoIcebreaker/";
    private final static String ROOT_LOG_MESSAGES = "users/%s/logs/messages/";
    private final static String ROOT_LOG_MESSAGE = "users/%1$s/logs/messages/%2$s";
    private final static String ROOT_LOG_LIKES = "users/%s/logs/likes/";
    /**
     * updatePurchase supplies the order index: the digits of the order id, or the purchase time
     * when there is no id.
     */
    private final static String ROOT_INVENTORY = "inventory/%1$s/%2$s/";//1stparam:userId + 2ndparam:order index

    private final static String ROOT_LOGS_MATCH = "logs/%1$s/matches/%2$s"; //1stparam:userId(message receiver) +
    // 2ndparam:withId(who we are talking to)
    private final static String ROOT_LOGS_LIKE= "logs/%1$s/likes/%2$s";//1stparam:senderUserId, 2nd param: receiverUserId
    private final static String ROOT_LOGS_SUPER_LIKE = "logs/%1$s/superLikes/%2$s";

    private final static String ROOT_STATS = "users/%1$s/info/stats/%2$s";
    public static final String NODE_MATCH_SERVICE_DATE = "/matchServicePingDate";
    public static final String NODE_LIKE_SERVICE_DATE = "/likeServicePingDate";

    /**
     * The autoIcebreaker, autoLike and autoSuperLike paths below all sit under ROOT_PAID, so
     * updatePaid or setUserData overwrites everything these single-field paths write.
     */
    private static final String NODE_LAST_ACTIVITY = "users/%1$s/info/paid/autoIcebreaker/lastActivityDate/"; //one_param userId
    private static final String NODE_MATCHES_TOTAL = "users/%1$s/info/paid/autoIcebreaker/totalMatches/"; //one param - userId
    private static final String NODE_MESSAGE_TOTAL = "users/%1$s/info/paid/autoIcebreaker/totalUsage/"; //one param - userId
    private static final String NODE_ICEBREAKER_MESSAGE = "users/%1$s/info/paid/autoIcebreaker/message/"; //single param userId
    private static final String NODE_ICEBREAKER_ENABLED = "users/%1$s/info/paid/autoIcebreaker/isEnabled/"; //single param userId
    private static final String NODE_LIKE_ENABLED = "users/%1$s/info/paid/autoLike/isEnabled/";    //single param:userId
    private static final String NODE_SUPER_LIKE_ENABLED = "users/%1$s/info/paid/autoSuperLike/isEnabled/";    //single param:userId
    private static final String NODE_LIKE_COUNT= "users/%1$s/info/paid/autoLike/count/";    //1 param:userId
    private static final String NODE_LIKE_REMAINED = "users/%1$s/info/paid/autoLike/remainedDaily/";    //single param userId
    private static final String NODE_SUPERLIKE_COUNT= "users/%1$s/info/paid/autoSuperLike/count/";    //1 param:userId
    private static final String NODE_SUPER_LIKE_REMAINED = "users/%1$s/info/paid/autoSuperLike/remainedDaily/";    //single param userId
    private static final String NODE_TOKEN = "users/%1$s/token/";    //single param userId
    private static final String NODE_UID = "users/%1$s/uid/";    //single param userId

    private static final String NODE_LIKE_TOTAL = "users/%1$s/info/paid/autoLike/totalUsage/"; //1 param userId
    public static final String NODE_SUPER_LIKE_TOTAL = "users/%1$s/info/paid/autoSuperLike/totalUsage/"; //1 param userId

    private static final String NODE_SUPER_LIKE_RESET = "users/%1$s/info/paid/autoSuperLike/resetTime/"; //single param:userId
    private static final String NODE_LIKE_RESET = "users/%1$s/info/paid/autoLike/resetTime/";    //1 param: userId

    /**
     * Created on the first getInstance call; the controller holds no other state, so every caller
     * shares these path templates and the database singleton.
     */
    private static FirebaseController controller;

    private FirebaseController() {
        //blank constructor
    }

    public void getUpdateData(ValueEventListener listener) { //for update dialogs
       getNodeValue(ROOT_UPDATE, listener);
    }

    public void getUserData(String userId, ValueEventListener listener) {
        getNodeValue(String.format(ROOT_INFO, userId), listener);
    }

    public void getIcebreakerData(String userId, ValueEventListener listener) {
        getNodeValue(String.format(ROOT_ICEBREAKER, userId), listener);
    }

    public void getPaidFeatures(String userId, ValueEventListener listener) {
        getNodeValue(String.format(ROOT_PAID, userId), listener);
    }

    /**
     * Replaces the whole users/<userId>/info node with BaseApplication.currentUser, including its
     * paid and stats children, so any field that is null in memory is removed from the database.
     */
    public void setUserData() {
        setNodeValue(String.format(ROOT_INFO, BaseApplication.userId), BaseApplication.currentUser);
    }

    public void getMessages(String userId, ValueEventListener listener) {
        getNodeValue(String.format(ROOT_LOG_MESSAGES, userId), listener);
    }

    /**
     * Registers a single-value read on the entire users root, so the listener receives every
     * user's data in one snapshot.
     */
    public void getAllUsers(ValueEventListener listener) { //caution, use only in an emergency!!!!
        getNodeValue(ROOT_USERS, listener);
    }

    /**
     * Passes 0 and false, so only the like totalUsage is written and remainedDaily is left as it
     * is.
     */
    public void addLikeLog(String senderUserId, String receiverUserId, String message, int likes) {
        addLikeLog(senderUserId, receiverUserId, message, likes, 0, false);
    }

    /**
     * Nothing is written when senderUserId is empty; totalUsage is stored as given, and
     * remainedDaily is written only when updateRemained is true.
     */
    public void addLikeLog(String senderUserId, String receiverUserId, String message, int totalUsage,
                           int remainedDaily, boolean updateRemained) {
        if(!TextUtils.isEmpty(senderUserId)) {
            useOneLike(senderUserId, totalUsage, remainedDaily, updateRemained);
        }
    }

    public void addSuperLikeLog(String senderUserId, String receiverUserId, String message, int likes){
        addSuperLikeLog(senderUserId, receiverUserId, message, likes, 0, false);
    }

    /**
     * Does nothing when receiverUserId is empty. Otherwise it first stores the message under
     * logs/<sender>/superLikes/<receiver>, replacing any earlier message for that pair, and then
     * records the totals through useOneSuperLike.
     */
    public void addSuperLikeLog(String senderUserId, String receiverUserId, String message, int likes,
                                int remainedSuperLikes, boolean updateRemained) {
        if(!TextUtils.isEmpty(receiverUserId)) {
            String nodeString = String.format(ROOT_LOGS_SUPER_LIKE, senderUserId, receiverUserId);
            addActionLog(nodeString, message);
            useOneSuperLike(senderUserId, likes, remainedSuperLikes, updateRemained);
        }
    }

    /**
     * Skipped for an empty message; only one message is kept per user and correspondent, because a
     * later call for the same pair overwrites logs/<userId>/matches/<correspondentId>.
     */
    public void addMatchLog(String userId, String correspondentId, String message) { //log matches in central node
        if(!TextUtils.isEmpty(message)) {
            String nodeString = String.format(ROOT_LOGS_MATCH, userId, correspondentId);
            addActionLog(nodeString, message);
        }
    }

    /**
     * Requires a non-empty userId; stores the log under a key from TimeUtils.nowMillis(), then
     * overwrites the icebreaker totalUsage with totalMessages as passed.
     */
    public void addMessageLog(String userId, MessageLog messageLog, int totalMessages) { //log message in database
        if(!TextUtils.isEmpty(userId)) {
            setNodeValue(String.format(ROOT_LOG_MESSAGE, userId, TimeUtils.nowMillis()), messageLog);
            useOneMessage(userId, totalMessages);
        }
    }

    /**
     * nodeString must be a full path, already formatted by the caller.
     */
    public void addActionLog(String nodeString, String message) {
        FirebaseDatabase.getInstance().getReference(nodeString).setValue(message);
    }

    public void queryUserByName(String name, ValueEventListener listener) {
        FirebaseDatabase.getInstance().getReference(ROOT_USERS).orderByChild("info/tinder/fullName").startAt(name)
                .endAt(name + "\uf8ff").limitToFirst(10).addListenerForSingleValueEvent(listener);
    }

    /**
     * statValue names the child under users/<userId>/info/stats, for example one of the
     * NODE_*_SERVICE_DATE constants.
     */
    public void updatePingDateValue(String userId, String statValue, Object value) {
        setNodeValue(String.format(ROOT_STATS, userId, statValue), value);
    }

    public void updateLikeCountVal(String userId, Object value) {
        setNodeValue(String.format(NODE_LIKE_COUNT, userId), value);
    }

    public void updateSuperlikeCountVal(String userId, Object value) {
        setNodeValue(String.format(NODE_SUPERLIKE_COUNT, userId), value);
    }

    public static FirebaseController getInstance() {
        if (controller == null) {
            controller = new FirebaseController();
        }
        return controller;
    }

    //get nodevalues by their path
    public void getNodeValue(String path, ValueEventListener listener) {
        try {
            if (!TextUtils.isEmpty(path) && listener != null) {
                FirebaseDatabase database = FirebaseDatabase.getInstance();
                if (database != null) {
                    DatabaseReference ref = database.getReference(path);
                    if (ref != null) {
                        // A single-value listener fires once with the current snapshot and is then
                        // removed, so callers must ask again to get fresh data.
                        ref.addListenerForSingleValueEvent(listener);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Replaces the whole paid node with data, so any order that is absent from data is deleted
     * from the database.
     */
    public void updatePaid(String userId, Object data) {
        String nodeString = String.format(ROOT_PAID, userId);
        FirebaseDatabase.getInstance().getReference(nodeString).setValue(data);
    }

    /**
     * Keys the inventory entry by the digits of the order id, so "GPA.1234-5678" becomes
     * "12345678". When the order id is null or empty, the purchase time in milliseconds is used
     * instead. Either way, the same purchase always lands on the same key.
     */
    public void updatePurchase(String userId, Purchase purchase) {
        String indexString;
        String orderId = purchase.getOrderId();
        if (TextUtils.isEmpty(orderId)) {
            indexString = String.valueOf(purchase.getPurchaseTime());
        } else {
            indexString = orderId.replaceAll("[^\\d]", "");
        }
        String nodeString = String.format(ROOT_INVENTORY, userId, indexString);
        setNodeValue(nodeString, purchase);
    }

    /**
     * setValue replaces the node and all its children, and passing null deletes the node;
     * removeLikesUnderUser relies on that.
     */
    public void setNodeValue(String nodeString, Object dataVal) {
        FirebaseDatabase.getInstance().getReference(nodeString).setValue(dataVal);
    }

    /**
     * Needs BaseApplication.currentUser with non-null paid and autoLike, or it throws a
     * NullPointerException; the other setters that read currentUser have the same need.
     */
    public void setLikeEnabled() {
        setNodeValue(String.format(NODE_LIKE_ENABLED, BaseApplication.userId), BaseApplication.currentUser.paid.autoLike.isEnabled);
    }

    /**
     * A null or empty uid is skipped, so an existing value is not overwritten; setToken follows
     * the same rule.
     */
    public void setUid(String uid) {
        if(!TextUtils.isEmpty(uid)) {
            setNodeValue(String.format(NODE_UID, BaseApplication.userId), uid);
        }
    }

    public void setToken(String token) {
        if(!TextUtils.isEmpty(token)) {
            setNodeValue(String.format(NODE_TOKEN, BaseApplication.userId), token);
        }
    }

    public void setSuperLikeEnabled() {
        setNodeValue(String.format(NODE_SUPER_LIKE_ENABLED, BaseApplication.userId), BaseApplication.currentUser.paid.autoSuperLike.isEnabled);
    }

    public void setIcebreakerEnabled() {
        setNodeValue(String.format(NODE_ICEBREAKER_ENABLED, BaseApplication.userId), BaseApplication.currentUser.paid.autoIcebreaker.isEnabled);
    }

    public void setIcebreaker() {
        setNodeValue(String.format(NODE_ICEBREAKER_MESSAGE, BaseApplication.userId), BaseApplication.currentUser.paid.autoIcebreaker.message);
    }

    /**
     * likeCount is the new total, not a delta; the caller keeps track of it and increments it.
     */
    public void useOneLike(String userId, int likeCount, int remainedDaily, boolean updateRemained) { //when an like operation has run
        setNodeValue(String.format(NODE_LIKE_TOTAL, userId), likeCount);
        if(updateRemained){
            setRemainedLike(userId, remainedDaily);
        }
    }

    public void useOneSuperLike(String userId, int superLikes, int remainedSuperLikes, boolean updateRemained) { //when an superlike operation has run
        setNodeValue(String.format(NODE_SUPER_LIKE_TOTAL, userId), superLikes);
        if (updateRemained) {
            setRemainedSuperLike(userId, remainedSuperLikes);
        }
    }

    public void setRemainedLike(String userId, int count) {
        setNodeValue(String.format(NODE_LIKE_REMAINED, userId), count);
    }

    /**
     * Writes null, which removes users/<userId>/logs/likes and everything under it.
     */
    public void removeLikesUnderUser(String userId) { //careful
        setNodeValue(String.format(ROOT_LOG_LIKES, userId), null);
    }

    public void setRemainedSuperLike(String userId, int superLikes) {
        setNodeValue(String.format(NODE_SUPER_LIKE_REMAINED, userId), superLikes);
    }

    public void setResetLike(String userId, String resetTime) {
        setNodeValue(String.format(NODE_LIKE_RESET, userId), resetTime);
    }

    public void setResetSuperLike(String userId, String resetTime) {
        setNodeValue(String.format(NODE_SUPER_LIKE_RESET, userId), resetTime);
    }

    /**
     * Overwrites the icebreaker totalUsage with messageCount; addMessageLog calls this after each
     * stored message.
     */
    public void useOneMessage(String userId, int messageCount) { //when an icebreaker operation has run
        setNodeValue(String.format(NODE_MESSAGE_TOTAL, userId), messageCount);
    }

    public void updateTotalMatches(String userId, int matchesCount) {
        setNodeValue(String.format(NODE_MATCHES_TOTAL, userId), matchesCount);
    }

    /**
     * Stored as given; Order.getLastActivityDate falls back to three hours ago only when this
     * value is empty.
     */
    public void setLastActivityDate(String userId, String lastActivityDate) {
        setNodeValue(String.format(NODE_LAST_ACTIVITY, userId), lastActivityDate);
    }

}
