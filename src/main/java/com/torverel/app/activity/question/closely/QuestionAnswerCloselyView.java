/*
 * Empty view contract; the presenter casts whatever implements it to the activity.
 */
package com.torverel.app.activity.question.closely;

interface QuestionAnswerCloselyView {

}
