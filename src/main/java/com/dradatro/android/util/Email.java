/*
 * Builds a session-sharing email body by filling the given format template with eight positional
 * values. In order they are the project link, sport type label, distance, duration, start time,
 * session link, user link and apps link. The template's placeholders must match that order and
 * count.
 */
package com.dradatro.android.util;

import android.content.Context;

import com.dradatro.android.DradatroConfiguration;
import com.dradatro.android.common.ApplicationStatus;
import com.dradatro.android.common.data.SportType;
import com.dradatro.android.common.util.UnitConverter;
import com.dradatro.android.viewmodel.HistoryViewModel;

public class Email extends com.dradatro.android.common.util.Email {

    protected Email() {
        super(null);
    }

    public static String buildEmailBody(Context context, String emailBody, HistoryViewModel.SessionDetailViewModel sessionDetail, long userId) {
        // Each view-model field is read through get() and unboxed, so all of them must hold
        // values.
        String sportType = SportType.getSportTypeLabel(context, sessionDetail.sportType.get().intValue());
        String distance = DradatroUtils.formatDistance(context, sessionDetail.distance.get().intValue());
        String duration = StringUtil.formatDuration(context, sessionDetail.duration.get().intValue());
        String startTime = StringUtil.formatDateTime(sessionDetail.startTime.get().longValue());
        DradatroConfiguration projectConfiguration = (DradatroConfiguration) ApplicationStatus.getInstance().getProjectConfiguration();
        String projectLink = projectConfiguration.getProjectLink(context);
        String sessionLink = "http://www.trailtracker.example/sport-sessions";
        // %d needs an integral id; id 42 appends "/42" to the sessions path.
        sessionLink += String.format("/%d", sessionDetail.serverSessionId.get());
        String userLink = "http://www.trailtracker.example";
        // A userId of 7 appends "/users/7".
        userLink += String.format("/users/%d", userId);

        return String.format(emailBody, projectLink, sportType, distance, duration, startTime, sessionLink, userLink, "http://www.trailtracker.example/apps");
    }
}
