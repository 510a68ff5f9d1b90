/*
 * Reacts to tutorial events from GameplayScreen by sending name and step messages to the server
 * and keeping the pending UserExtra in step. onNameEntered and onComplete move the tutorial on
 * through TutorialFlow.advanceStep, which is handed this callback. onStateChange and
 * onStateTransition record each step under a running index kept in tutorialStepCount, while
 * onStateEnd reports without changing it. onModalChange steps back one state while a modal opens
 * and redisplays the current state once it closes.
 */
package com.prirevik.greedforgloryt1.screens;

import com.prirevik.greedforgloryt1.net.message.RecordTutorialStepCompleteMessage;
import com.prirevik.greedforgloryt1.net.message.SetPlayerNameMessage;
import com.prirevik.greedforgloryt1.net.message.TutorialStep;
import com.prirevik.greedforgloryt1.net.message.UpdateTutorialState;
import com.prirevik.greedforgloryt1.net.message.UserExtra;
import com.prirevik.greedforgloryt1.ui.TutorialCallback;
import com.prirevik.greedforgloryt1.localization.ClockOffset;
import com.prirevik.greedforgloryt1.localization.TutorialFlow;

class BuildQueueCallback implements TutorialCallback {
   final GameplayScreen screen;

   BuildQueueCallback(GameplayScreen screen) {
      this.screen = screen;
   }

   @Override
   public void onNameEntered(String name) {
      // The name is sent only during the ENTER_NAME step; any other step skips the send but still
      // advances the tutorial below.
      if(this.screen.game.getPendingData().tutorialStep == TutorialStep.ENTER_NAME) {
         SetPlayerNameMessage m = new SetPlayerNameMessage();
         m.name = name;
         this.screen.game.getNetworkMessenger().sendMessage(m);
         this.screen.nameLabel.setText(name);
      }

      this.onComplete();
   }

   @Override
   public void onComplete() {
      this.screen.arrowImage.setVisible(false);
      this.screen.hideActions();

      TutorialStep step = this.screen.buildHelper.getTutorialState();
      // advanceStep gets this callback so it can report step changes back through the onState
      // methods, and its result becomes the pending step.
      TutorialStep newStep = TutorialFlow.advanceStep(this.screen.world, this.screen.game.getCityState(), step, this);
      this.screen.game.getPendingData().tutorialStep = newStep;
   }

   @Override
   public void onModalChange(boolean modal) {
      // The previous step is computed before the branch but used only when a modal opens; closing
      // a modal redisplays whatever state the helper already holds.
      TutorialStep step = TutorialFlow.previous(this.screen.buildHelper.getTutorialState());
      if(modal) {
         this.screen.game.getPendingData().tutorialStep = step;
         this.screen.buildHelper.setTutorialState(step, this.screen.game.getStage());
      } else {
         this.screen.buildHelper.showCurrentState(this.screen.game.getStage());
      }

   }

   @Override
   public void onStateEnd(TutorialStep newStep) {
      long sendTime = ClockOffset.toRelativeTime(System.currentTimeMillis());
      UserExtra extra = this.screen.game.getPendingData();
      RecordTutorialStepCompleteMessage m = new RecordTutorialStepCompleteMessage();
      // SKIP is sent as the previous step, and unlike onStateChange the counter and
      // previousTutorialStep stay unchanged, so the next message reuses the same index.
      m.previousStep = TutorialStep.SKIP;
      m.newStep = newStep;
      // The index is one past the stored count, e.g. a count of 4 sends 5; a null count would
      // throw on intValue.
      m.stepIndex = extra.tutorialStepCount.intValue() + 1;
      m.time = sendTime;
      this.screen.game.getNetworkMessenger().sendMessage(m);
   }

   @Override
   public void onStateChange(TutorialStep newStep) {
      long sendTime = ClockOffset.toRelativeTime(System.currentTimeMillis());
      UserExtra extra = this.screen.game.getPendingData();
      RecordTutorialStepCompleteMessage m = new RecordTutorialStepCompleteMessage();
      m.previousStep = this.screen.game.getPendingData().previousTutorialStep;
      m.newStep = newStep;
      m.stepIndex = extra.tutorialStepCount.intValue() + 1;
      m.time = sendTime;
      this.screen.game.getNetworkMessenger().sendMessage(m);
      extra.previousTutorialStep = newStep;
      extra.tutorialStepCount = Integer.valueOf(m.stepIndex);
   }

   @Override
   public void onStateTransition(TutorialStep oldStep, TutorialStep newStep) {
      long sendTime = ClockOffset.toRelativeTime(System.currentTimeMillis());
      UserExtra extra = this.screen.game.getPendingData();
      RecordTutorialStepCompleteMessage m = new RecordTutorialStepCompleteMessage();
      m.previousStep = this.screen.game.getPendingData().previousTutorialStep;
      // The recorded step is oldStep, while newStep goes out separately in UpdateTutorialState
      // with the same relative timestamp and becomes the pending step.
      m.newStep = oldStep;
      m.stepIndex = extra.tutorialStepCount.intValue() + 1;
      m.time = sendTime;
      this.screen.game.getNetworkMessenger().sendMessage(m);
      extra.previousTutorialStep = oldStep;
      extra.tutorialStepCount = Integer.valueOf(m.stepIndex);
      UpdateTutorialState m2 = new UpdateTutorialState();
      m2.newStep = newStep;
      m2.timestamp = sendTime;
      this.screen.game.getNetworkMessenger().sendMessage(m2);
      extra.tutorialStep = newStep;
   }
}
